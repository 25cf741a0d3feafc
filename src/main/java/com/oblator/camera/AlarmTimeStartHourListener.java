/*
 * Wheel picker listener that passes the selected item's data object, not its position, to the
 * alarm time activity as its temporary start hour.
 */
package com.oblator.camera;

import com.aigestudio.wheelpicker.WheelPicker;

final class AlarmTimeStartHourListener implements WheelPicker.OnItemSelectedListener {

    private final AlarmTimeActivity activity;

    AlarmTimeStartHourListener(AlarmTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(WheelPicker picker, Object data, int position) {
        activity.setTempStartHour(data);
    }
}
