package com.oblator.camera;

import android.view.View;

/**
 * Any click runs the activity's removeCustomTime3.
 */
final class AlarmTimeDayToggleClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeDayToggleClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.removeCustomTime3();
	}

}
