package com.oblator.swit.oblator;

import android.view.View;

/**
 * Listener that only closes the picker dialog, without storing any picked value.
 */
final class DeviceSetTimerActivity$10 implements View.OnClickListener {
    final DeviceSetTimerActivity activity;

    DeviceSetTimerActivity$10(DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.pickerDialog.cancel();
    }
}
