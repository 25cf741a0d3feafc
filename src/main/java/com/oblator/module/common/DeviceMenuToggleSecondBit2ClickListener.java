package com.oblator.module.common;

import android.view.View;

/**
 * Calls toggleSecondBitLower2, not toggleSecondBitLower; the two listeners must not be swapped.
 */
final class DeviceMenuToggleSecondBit2ClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleSecondBitLower2();
    }

    DeviceMenuToggleSecondBit2ClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
