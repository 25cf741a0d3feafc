package com.oblator.swit.oblator;

import com.oblator.utils.DeviceUtils;
import com.oblator.utils.NumberPickerView;

final class DeviceSetTimerActivity$6 implements NumberPickerView.OnValueChangeListener {
    final DeviceSetTimerActivity activity;
    final NumberPickerView minutePicker;

    DeviceSetTimerActivity$6(DeviceSetTimerActivity activity, NumberPickerView minutePicker) {
        this.activity = activity;
        this.minutePicker = minutePicker;
    }

    @Override
    public final void onValueChange(int hourValue) {
        new StringBuilder("onValueChange:").append(hourValue);
        DeviceUtils.log();
        // Narrows the end-minute range for the chosen end hour so the span stays within four hours
        // of the start. An earlier hour counts as past midnight only when startHour is above 19.
        // Example: start 21:40 with end hour 1 gives 24 - 21 + 1 = 4, so minutes run 0..40.
        if (hourValue < this.activity.startHour) {
            if (this.activity.startHour > 19) {
                if (24 - this.activity.startHour + hourValue > 4) {
                    this.minutePicker.setMinValue(0);
                    this.minutePicker.setMaxValue(this.activity.startMinute);
                } else if (24 - this.activity.startHour + hourValue == 4) {
                    this.minutePicker.setMinValue(0);
                    this.minutePicker.setMaxValue(this.activity.startMinute);
                } else {
                    this.minutePicker.setMinValue(0);
                    this.minutePicker.setMaxValue(59);
                }
            } else {
                this.minutePicker.setMinValue(0);
                this.minutePicker.setMaxValue(59);
            }
            return;
        }
        // Hours more than four past the start still only cap minutes at startMinute; the hour
        // itself is not blocked here.
        if (hourValue - this.activity.startHour > 4) {
            this.minutePicker.setMinValue(0);
            this.minutePicker.setMaxValue(this.activity.startMinute);
            return;
        }
        if (hourValue - this.activity.startHour == 4) {
            this.minutePicker.setMinValue(0);
            this.minutePicker.setMaxValue(this.activity.startMinute);
        } else if (hourValue == this.activity.startHour) {
            this.minutePicker.setMinValue(this.activity.startMinute);
            this.minutePicker.setMaxValue(59);
        } else {
            this.minutePicker.setMinValue(0);
            this.minutePicker.setMaxValue(59);
        }
    }
}
