/*
 * Click handler that forwards a tap to its AlarmTimeActivity's selectAllDay, ignoring which view
 * was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeAllDayClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;

	AlarmTimeAllDayClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.selectAllDay();
	}

}
