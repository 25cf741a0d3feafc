package com.oblator.swit.oblator;

import android.view.View;

import com.oblator.utils.NumberPickerView;

final class DeviceSetTimerActivity$9 implements View.OnClickListener {
    final DeviceSetTimerActivity activity;
    final NumberPickerView hourPicker;
    final NumberPickerView minutePicker;

    DeviceSetTimerActivity$9(DeviceSetTimerActivity activity, NumberPickerView hourPicker, NumberPickerView minutePicker) {
        this.activity = activity;
        this.hourPicker = hourPicker;
        this.minutePicker = minutePicker;
    }

    @Override
    public final void onClick(View v) {
        // The picker values are read before the dialog is cancelled. The start time is not
        // range-checked here.
        this.activity.startPickHour = this.hourPicker.getValue();
        this.activity.startPickMinute = this.minutePicker.getValue();
        this.activity.pickerDialog.cancel();
        // Hour and minute are padded separately, e.g. 7 and 5 give "07:05". The save handler later
        // splits this text on ":".
        if (this.activity.startPickHour < 10 && this.activity.startPickMinute < 10) {
            this.activity.startTimeView.setText("0" + this.activity.startPickHour + ":0" + this.activity.startPickMinute);
        } else if (this.activity.startPickHour < 10) {
            this.activity.startTimeView.setText("0" + this.activity.startPickHour + ":" + this.activity.startPickMinute);
        } else if (this.activity.startPickMinute < 10) {
            this.activity.startTimeView.setText(this.activity.startPickHour + ":0" + this.activity.startPickMinute);
        } else {
            this.activity.startTimeView.setText(this.activity.startPickHour + ":" + this.activity.startPickMinute);
        }
    }
}
