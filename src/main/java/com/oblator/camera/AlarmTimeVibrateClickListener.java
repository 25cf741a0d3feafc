package com.oblator.camera;

import android.view.View;

/**
 * Any click runs the activity's selectNightTime.
 */
final class AlarmTimeVibrateClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;

	AlarmTimeVibrateClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.selectNightTime();
	}

}
