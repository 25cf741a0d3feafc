/*
 * Click handler that forwards a tap to its AlarmTimeActivity's selectDayTime, ignoring which view
 * was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeDayTimeClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;

	AlarmTimeDayTimeClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.selectDayTime();
	}

}
