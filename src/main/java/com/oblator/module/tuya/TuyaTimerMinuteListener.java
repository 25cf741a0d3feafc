/*
 * Wheel-picker listener that writes the selected minute into the activity's pickedMinute field.
 */
package com.oblator.module.tuya;

import com.aigestudio.wheelpicker.WheelPicker;

final class TuyaTimerMinuteListener implements WheelPicker.OnItemSelectedListener {
    private final TuyaTimerActivity activity;

    @Override
    public final void onItemSelected(WheelPicker picker, Object data, int position) {
        // The item is parsed from its string form, so "05" gives 5; an item that is not numeric
        // throws NumberFormatException.
        this.activity.pickedMinute = Integer.parseInt(String.valueOf(data));

    }

    TuyaTimerMinuteListener(TuyaTimerActivity activity) {
        this.activity = activity;
    }
}
