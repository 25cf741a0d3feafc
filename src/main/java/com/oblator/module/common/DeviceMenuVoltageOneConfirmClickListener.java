package com.oblator.module.common;

import android.view.View;

/**
 * Confirm handler for voltage dialog one; dialogs two and three use separate listener classes.
 */
final class DeviceMenuVoltageOneConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onVoltageDialogOneConfirmed();
    }

    DeviceMenuVoltageOneConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
