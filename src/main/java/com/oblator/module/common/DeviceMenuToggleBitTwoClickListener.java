package com.oblator.module.common;

import android.view.View;

/**
 * Calls toggleBitTwoLower; the variant toggleBitTwoLower2 has its own listener class.
 */
final class DeviceMenuToggleBitTwoClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleBitTwoLower();
    }

    DeviceMenuToggleBitTwoClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
