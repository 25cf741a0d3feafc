package com.oblator.module.common;

import android.view.View;

/**
 * Calls toggleLowBitThree; the lower, lower2 and all variants each have separate listeners.
 */
final class DeviceMenuToggleLowBitThreeClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleLowBitThree();
    }

    DeviceMenuToggleLowBitThreeClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
