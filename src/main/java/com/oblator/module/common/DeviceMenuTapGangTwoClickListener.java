package com.oblator.module.common;

import android.view.View;

/**
 * Calls the device screen's tapGangTwo; the clicked view or emitted value is not forwarded.
 */
final class DeviceMenuTapGangTwoClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.tapGangTwo();
    }

    DeviceMenuTapGangTwoClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
