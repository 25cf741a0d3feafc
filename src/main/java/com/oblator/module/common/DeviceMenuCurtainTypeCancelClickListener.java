package com.oblator.module.common;

import android.view.View;

/**
 * Cancel path of the curtain type dialog; confirm goes through
 * DeviceMenuCurtainTypeConfirmClickListener instead.
 */
final class DeviceMenuCurtainTypeCancelClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onCurtainTypeCancelled();
    }

    DeviceMenuCurtainTypeCancelClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
