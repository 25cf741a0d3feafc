/*
 * Click handler bound to one day index at construction; each tap calls saveCustomTime on the
 * activity with that same fixed index, whichever view fired it.
 */
package com.oblator.camera;

import android.view.View;

final class AlarmTimePickerOkClickListener implements View.OnClickListener {
	
	private final AlarmTimeActivity activity;
	/**
	 * Fixed when the listener is built, so one instance is needed per index.
	 */
	private final int dayIndex;
	
	AlarmTimePickerOkClickListener(AlarmTimeActivity activity, int index)
	{
		this.activity = activity;
		this.dayIndex = index;
	}

	@Override
	public final void onClick(View view) {
		activity.saveCustomTime(dayIndex);
	}

}
