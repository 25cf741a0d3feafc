package com.oblator.module.tuya;

import com.aigestudio.wheelpicker.WheelPicker;

final class TuyaTimerWheelListener implements WheelPicker.OnItemSelectedListener {
    private final TuyaTimerActivity activity;

    @Override
    public final void onItemSelected(WheelPicker picker, Object data, int position) {
        // Item text must be a plain decimal integer; anything else throws NumberFormatException
        // here.
        this.activity.selectedValue = Integer.parseInt(String.valueOf(data));

    }

    TuyaTimerWheelListener(TuyaTimerActivity activity) {
        this.activity = activity;
    }
}
