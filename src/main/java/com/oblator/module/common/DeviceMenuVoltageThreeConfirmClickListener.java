package com.oblator.module.common;

import android.view.View;

/**
 * Confirm handler for voltage dialog three; dialogs one and two use separate listener classes.
 */
final class DeviceMenuVoltageThreeConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onVoltageDialogThreeConfirmed();
    }

    DeviceMenuVoltageThreeConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
