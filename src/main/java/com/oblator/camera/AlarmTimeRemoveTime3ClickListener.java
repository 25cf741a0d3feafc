/*
 * Click handler that forwards a tap to its AlarmTimeActivity's removeCustomTime3, ignoring which
 * view was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeRemoveTime3ClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeRemoveTime3ClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.removeCustomTime3();
	}

}
