package com.oblator.camera;

import android.view.View;

/**
 * Any click runs the activity's selectAllDay.
 */
final class AlarmTimeWeekClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;

	AlarmTimeWeekClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.selectAllDay();
	}

}
