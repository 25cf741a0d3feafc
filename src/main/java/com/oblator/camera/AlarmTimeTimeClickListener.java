package com.oblator.camera;

import android.view.View;

/**
 * Any click runs the activity's removeCustomTime2.
 */
final class AlarmTimeTimeClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeTimeClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.removeCustomTime2();
	}

}
