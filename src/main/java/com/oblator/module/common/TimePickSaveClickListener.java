package com.oblator.module.common;

import android.view.View;

import com.aigestudio.wheelpicker.WheelPicker;

/**
 * "Save" of the boiler's custom time picker: sends the hours, minutes and seconds of the three
 * wheels.
 */
final class TimePickSaveClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;
    private final WheelPicker hourPicker;
    private final WheelPicker minutePicker;
    private final WheelPicker secondPicker;

    TimePickSaveClickListener(DeviceMenuNewActivity activity, WheelPicker hourPicker, WheelPicker minutePicker,
                              WheelPicker secondPicker) {
        this.activity = activity;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
        this.secondPicker = secondPicker;
    }

    @Override
    public void onClick(View v) {
        activity.onTimerPicked(hourPicker, minutePicker, secondPicker);
    }
}
