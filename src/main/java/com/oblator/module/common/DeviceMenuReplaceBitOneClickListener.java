package com.oblator.module.common;

import android.view.View;

/**
 * Pairs with DeviceMenuReplaceBitZeroClickListener; this one calls replaceBitOne and ignores the
 * view.
 */
final class DeviceMenuReplaceBitOneClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.replaceBitOne();
    }

    DeviceMenuReplaceBitOneClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
