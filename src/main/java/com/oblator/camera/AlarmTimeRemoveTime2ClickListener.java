/*
 * Click handler that forwards a tap to its AlarmTimeActivity's removeCustomTime2, ignoring which
 * view was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeRemoveTime2ClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeRemoveTime2ClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.removeCustomTime2();
	}

}
