package com.oblator.module.common;

import android.view.View;

/**
 * Calls toggleBitTwoLower2, not toggleBitTwoLower; the two listeners must not be swapped.
 */
final class DeviceMenuToggleBitTwo2ClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleBitTwoLower2();
    }

    DeviceMenuToggleBitTwo2ClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
