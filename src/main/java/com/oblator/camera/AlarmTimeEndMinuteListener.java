/*
 * Wheel picker listener that hands the selected item object to the activity's setTempEndMin; the
 * picker and the item position are ignored, so only the object matters.
 */
package com.oblator.camera;

import com.aigestudio.wheelpicker.WheelPicker;

final class AlarmTimeEndMinuteListener implements WheelPicker.OnItemSelectedListener{
	
	private final AlarmTimeActivity activity;

	@Override
	public final void onItemSelected(WheelPicker wheelPicker, Object obj, int position) {
		activity.setTempEndMin(obj);
	}
	
	AlarmTimeEndMinuteListener(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}
}
