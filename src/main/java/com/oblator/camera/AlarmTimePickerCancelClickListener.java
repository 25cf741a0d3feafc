package com.oblator.camera;

import android.view.View;

/**
 * Any click runs the activity's dismissTimePicker.
 */
final class AlarmTimePickerCancelClickListener implements View.OnClickListener {

	private final AlarmTimeActivity activity;
	
	AlarmTimePickerCancelClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		activity.dismissTimePicker();
	}

}
