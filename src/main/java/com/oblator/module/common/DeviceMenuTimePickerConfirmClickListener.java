package com.oblator.module.common;

import android.view.View;

/**
 * Confirm path of the time picker; cancel goes through DeviceMenuTimePickerCancelClickListener
 * instead.
 */
final class DeviceMenuTimePickerConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onTimePickerConfirmed();
    }

    DeviceMenuTimePickerConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
