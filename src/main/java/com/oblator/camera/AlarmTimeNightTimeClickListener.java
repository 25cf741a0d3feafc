/*
 * Click handler that forwards a tap to its AlarmTimeActivity's selectNightTime, ignoring which
 * view was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeNightTimeClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;

	AlarmTimeNightTimeClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.selectNightTime();
	}

}
