package com.oblator.module.common;

import android.view.View;

/**
 * Calls toggleLowBitAll; the single-bit toggles each have their own listener classes.
 */
final class DeviceMenuToggleLowBitAllClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleLowBitAll();
    }

    DeviceMenuToggleLowBitAllClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
