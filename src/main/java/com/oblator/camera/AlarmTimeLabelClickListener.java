package com.oblator.camera;

import android.view.View;

/**
 * Any click runs the activity's removeCustomTime1.
 */
final class AlarmTimeLabelClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeLabelClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.removeCustomTime1();
	}

}
