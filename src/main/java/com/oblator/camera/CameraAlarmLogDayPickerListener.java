/*
 * Wheel picker listener that passes the selected item object to the log activity's setPickedDay;
 * the picker and the position are not used.
 */
package com.oblator.camera;

import com.aigestudio.wheelpicker.WheelPicker;

final class CameraAlarmLogDayPickerListener implements WheelPicker.OnItemSelectedListener {
    private final CameraAlarmLogActivity activity;
    
    CameraAlarmLogDayPickerListener(CameraAlarmLogActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker wheelPicker, Object obj, int position) {
        activity.setPickedDay(obj);
    }
}
