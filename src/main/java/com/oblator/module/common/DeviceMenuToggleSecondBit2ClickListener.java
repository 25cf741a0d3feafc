package com.oblator.module.common;

import android.view.View;

/**
 * Calls the device screen's toggleSecondBitAgain; the clicked view or emitted value is not forwarded.
 */
final class DeviceMenuToggleSecondBit2ClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleSecondBitAgain();
    }

    DeviceMenuToggleSecondBit2ClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
