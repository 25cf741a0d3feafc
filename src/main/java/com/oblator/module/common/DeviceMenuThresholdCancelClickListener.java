package com.oblator.module.common;

import android.view.View;

/**
 * Cancel path of the threshold dialog; confirm goes through
 * DeviceMenuThresholdConfirmClickListener instead.
 */
final class DeviceMenuThresholdCancelClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onThresholdDialogCancelled();
    }

    DeviceMenuThresholdCancelClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
