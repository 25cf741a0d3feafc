package com.oblator.camera;

import android.view.View;

/**
 * Any click runs the activity's onAddCustomClick.
 */
final class AlarmTimeSwitchClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeSwitchClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.onAddCustomClick();
	}

}
