package com.oblator.camera;

import com.aigestudio.wheelpicker.WheelPicker;

/**
 * Passes the picked item object unchanged to setTempStartMin. The position is not used.
 */
final class AlarmTimeStartMinuteListener implements WheelPicker.OnItemSelectedListener{
	
	private final AlarmTimeActivity activity;

	@Override
	public final void onItemSelected(WheelPicker wheelPicker, Object obj, int position) {
		activity.setTempStartMin(obj);
	}
	
	AlarmTimeStartMinuteListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
}
