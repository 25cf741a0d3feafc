/*
 * Click handler that closes its AlarmTimeActivity by calling finish on it when the view is tapped.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimeCloseClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeCloseClickListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
