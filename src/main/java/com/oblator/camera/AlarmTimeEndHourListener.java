/*
 * Forwards each item selected on a wheel picker to the owning activity as its temporary end hour.
 */
package com.oblator.camera;

import com.aigestudio.wheelpicker.WheelPicker;

final class AlarmTimeEndHourListener implements WheelPicker.OnItemSelectedListener {
	private final AlarmTimeActivity activity;

	AlarmTimeEndHourListener(AlarmTimeActivity alarmTimeActivity) {
		activity = alarmTimeActivity;
	}

	@Override
	public final void onItemSelected(WheelPicker wheelPicker, Object hour, int i) {
		// The selected item goes through as a plain Object, and the position index i is not used.
		activity.setTempEndHour(hour);
	}
}
