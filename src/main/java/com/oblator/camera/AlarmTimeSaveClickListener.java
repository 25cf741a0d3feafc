/*
 * Click handler that forwards a tap to its AlarmTimeActivity's onSaveClick, ignoring which view
 * was tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeSaveClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeSaveClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onSaveClick();
	}

}
