package com.oblator.module.common;

import android.view.View;

/**
 * Confirm handler for voltage dialog two; dialogs one and three use separate listener classes.
 */
final class DeviceMenuVoltageTwoConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onVoltageDialogTwoConfirmed();
    }

    DeviceMenuVoltageTwoConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
