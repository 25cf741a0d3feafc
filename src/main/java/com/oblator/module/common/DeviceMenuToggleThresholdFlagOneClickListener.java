package com.oblator.module.common;

import android.view.View;

/**
 * Calls the device screen's toggleThresholdFlagOne; the clicked view or emitted value is not forwarded.
 */
final class DeviceMenuToggleThresholdFlagOneClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.toggleThresholdFlagOne();
    }

    DeviceMenuToggleThresholdFlagOneClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
