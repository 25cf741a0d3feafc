package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerActivity$8 implements View.OnClickListener {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$8(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Closes the picker without storing any picked value.
        this.activity.pickerDialog.cancel();
    }
}
