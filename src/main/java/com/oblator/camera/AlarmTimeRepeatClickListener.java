package com.oblator.camera;

import android.view.View;

/**
 * Any click runs the activity's onSaveClick.
 */
final class AlarmTimeRepeatClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeRepeatClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onSaveClick();
	}

}
