package com.oblator.module.common;

import android.view.View;

/**
 * Calls the device screen's tapFanTwo; the clicked view or emitted value is not forwarded.
 */
final class DeviceMenuTapFanTwoClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.tapFanTwo();
    }

    DeviceMenuTapFanTwoClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
