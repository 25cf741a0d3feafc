/*
 * Click handler that forwards a tap to its AlarmTimeActivity's onAddCustomClick, ignoring which
 * view was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeAddTimeClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeAddTimeClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onAddCustomClick();
	}

}
