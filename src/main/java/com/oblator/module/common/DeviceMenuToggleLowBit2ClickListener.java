package com.oblator.module.common;

import android.view.View;

/**
 * Calls the device screen's toggleLowBitAgain; the clicked view or emitted value is not forwarded.
 */
final class DeviceMenuToggleLowBit2ClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleLowBitAgain();
    }

    DeviceMenuToggleLowBit2ClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
