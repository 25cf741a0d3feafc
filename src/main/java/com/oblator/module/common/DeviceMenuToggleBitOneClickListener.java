package com.oblator.module.common;

import android.view.View;

/**
 * Calls toggleBitOneLower; the bit two variants are handled by separate listener classes.
 */
final class DeviceMenuToggleBitOneClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleBitOneLower();
    }

    DeviceMenuToggleBitOneClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
