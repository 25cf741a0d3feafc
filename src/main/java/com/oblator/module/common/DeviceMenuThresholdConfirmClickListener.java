package com.oblator.module.common;

import android.view.View;

/**
 * Confirm path of the threshold dialog; cancel goes through DeviceMenuThresholdCancelClickListener
 * instead.
 */
final class DeviceMenuThresholdConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onThresholdDialogConfirmed();
    }

    DeviceMenuThresholdConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
