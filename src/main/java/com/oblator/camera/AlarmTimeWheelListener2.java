package com.oblator.camera;

import com.aigestudio.wheelpicker.WheelPicker;

final class AlarmTimeWheelListener2 implements WheelPicker.OnItemSelectedListener {
	private final AlarmTimeActivity activity;

	AlarmTimeWheelListener2(AlarmTimeActivity alarmTimeActivity) {
		activity = alarmTimeActivity;
	}

	@Override
	public final void onItemSelected(WheelPicker wheelPicker, Object hour, int i) {
		activity.setTempEndHour(hour);
	}
}
