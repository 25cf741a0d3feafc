/*
 * Click handler that forwards a tap to its AlarmTimeActivity's selectCustom, ignoring which view
 * was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeCustomClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;

	AlarmTimeCustomClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.selectCustom();
	}

}
