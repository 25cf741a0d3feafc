package com.oblator.module.common;

import android.view.View;

/**
 * One of several mode-zero selectors; this one calls the unsuffixed selectModeZeroLower.
 */
final class DeviceMenuSelectModeZeroClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.selectModeZeroLower();
    }

    DeviceMenuSelectModeZeroClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
