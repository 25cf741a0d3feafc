package com.oblator.camera;

import android.view.View;

/**
 * Any click runs the activity's selectDayTime.
 */
final class AlarmTimeSoundClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;

	AlarmTimeSoundClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.selectDayTime();
	}

}
