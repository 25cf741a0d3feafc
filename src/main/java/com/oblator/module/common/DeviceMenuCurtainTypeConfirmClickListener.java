package com.oblator.module.common;

import android.view.View;

/**
 * Confirm path of the curtain type dialog; cancel goes through
 * DeviceMenuCurtainTypeCancelClickListener instead.
 */
final class DeviceMenuCurtainTypeConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onCurtainTypeConfirmed();
    }

    DeviceMenuCurtainTypeConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
