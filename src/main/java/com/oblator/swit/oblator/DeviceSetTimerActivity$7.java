package com.oblator.swit.oblator;

import android.view.View;

import com.oblator.utils.NumberPickerView;

final class DeviceSetTimerActivity$7 implements View.OnClickListener {
    final DeviceSetTimerActivity activity;
    final NumberPickerView hourPicker;
    final NumberPickerView minutePicker;

    DeviceSetTimerActivity$7(DeviceSetTimerActivity activity, NumberPickerView hourPicker, NumberPickerView minutePicker) {
        this.activity = activity;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
    }

    @Override
    public final void onClick(View v) {
        this.activity.endPickHour = this.hourPicker.getValue();
        this.activity.endPickMinute = this.minutePicker.getValue();
        // Clamps the picked end to the four-hour window. Example: start 22:10 with hour 3 gives 24
        // - 22 + 3 = 5 > 4, so the hour becomes 22 - 24 + 4 = 2.
        if (this.activity.endPickHour < this.activity.startHour) {
            if (this.activity.startHour > 19) {
                if (24 - this.activity.startHour + this.activity.endPickHour > 4) {
                    this.activity.endPickHour = this.activity.startHour - 24 + 4;
                }
            } else {
                // When startHour is 19 or less, an earlier hour is pulled up to the start hour.
                // The minute is raised to startMinute if it was smaller.
                this.activity.endPickHour = this.activity.startHour;
                if (this.minutePicker.getValue() < this.activity.startMinute) {
                    this.activity.endPickMinute = this.activity.startMinute;
                }
            }
        } else if (this.activity.endPickHour - this.activity.startHour > 4) {
            // Only the hour is clamped here; the picked minute is kept.
            this.activity.endPickHour = this.activity.startHour + 4;
        } else if (this.activity.endPickHour == this.activity.startHour
                && this.minutePicker.getValue() < this.activity.startMinute) {
            this.activity.endPickMinute = this.activity.startMinute;
        }
        this.activity.pickerDialog.cancel();
        String hourText = "";
        String minuteText = "";
        // Both parts are zero-padded, e.g. 2 and 5 give "02:05".
        if (this.activity.endPickHour < 10) {
            hourText = "0" + this.activity.endPickHour;
        } else {
            hourText = "" + this.activity.endPickHour;
        }
        if (this.activity.endPickMinute < 10) {
            minuteText = "0" + this.activity.endPickMinute;
        } else {
            minuteText = "" + this.activity.endPickMinute;
        }
        this.activity.endTimeView.setText(hourText + ":" + minuteText);
    }
}
