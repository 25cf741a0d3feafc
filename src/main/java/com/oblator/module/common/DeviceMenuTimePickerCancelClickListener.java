package com.oblator.module.common;

import android.view.View;

/**
 * Cancel path of the time picker; confirm goes through DeviceMenuTimePickerConfirmClickListener
 * instead.
 */
final class DeviceMenuTimePickerCancelClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onTimePickerCancelled();
    }

    DeviceMenuTimePickerCancelClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
