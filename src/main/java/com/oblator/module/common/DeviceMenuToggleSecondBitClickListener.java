package com.oblator.module.common;

import android.view.View;

/**
 * Calls toggleSecondBitLower; the variant toggleSecondBitLower2 has its own listener class.
 */
final class DeviceMenuToggleSecondBitClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleSecondBitLower();
    }

    DeviceMenuToggleSecondBitClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
