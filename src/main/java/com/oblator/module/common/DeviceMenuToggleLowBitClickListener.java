package com.oblator.module.common;

import android.view.View;

/**
 * Calls toggleLowBitLower; the variants toggleLowBitLower2 and toggleLowBitAll have separate
 * listeners.
 */
final class DeviceMenuToggleLowBitClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleLowBitLower();
    }

    DeviceMenuToggleLowBitClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
