package com.oblator.module.common;

import android.view.View;

/**
 * Calls toggleLowBitLower2, not toggleLowBitLower; the two listeners must not be swapped.
 */
final class DeviceMenuToggleLowBit2ClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleLowBitLower2();
    }

    DeviceMenuToggleLowBit2ClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
