package com.oblator.module.common;

import android.view.View;

/**
 * Confirm handler for temp dialog four; temp dialogs two and three have separate listeners.
 */
final class DeviceMenuTempFourConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onTempDialogFourConfirmed();
    }

    DeviceMenuTempFourConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
