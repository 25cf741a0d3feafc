/*
 * Click handler that forwards a tap to its AlarmTimeActivity's removeCustomTime1, ignoring which
 * view was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeRemoveTime1ClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeRemoveTime1ClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.removeCustomTime1();
	}

}
