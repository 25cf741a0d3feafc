package com.oblator.module.tuya;

import com.aigestudio.wheelpicker.WheelPicker;

final class TuyaTimerPickerListener implements WheelPicker.OnItemSelectedListener {

    private final TuyaTimerActivity activity;

    TuyaTimerPickerListener(TuyaTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(WheelPicker wheelPicker, Object o, int i) {
        // The picked item must print as a decimal int. Any other text makes parseInt throw
        // NumberFormatException.
        activity.pickedValue = Integer.parseInt(String.valueOf(o));
    }
}
