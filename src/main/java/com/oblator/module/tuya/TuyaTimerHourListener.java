/*
 * Stores the hour picked on the wheel in the activity's pickedHour field.
 */
package com.oblator.module.tuya;

import com.aigestudio.wheelpicker.WheelPicker;

final class TuyaTimerHourListener implements WheelPicker.OnItemSelectedListener {

    private final TuyaTimerActivity activity;

    TuyaTimerHourListener(TuyaTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // The picked data is parsed from its string form, so the wheel's items must be numeric.
        // The position argument is ignored.
        activity.pickedHour = Integer.parseInt(String.valueOf(data));
    }
}
