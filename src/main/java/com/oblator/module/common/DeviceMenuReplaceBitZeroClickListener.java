package com.oblator.module.common;

import android.view.View;

/**
 * Pairs with DeviceMenuReplaceBitOneClickListener; this one calls replaceBitZero and ignores the
 * view.
 */
final class DeviceMenuReplaceBitZeroClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.replaceBitZero();
    }

    DeviceMenuReplaceBitZeroClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
