package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to setUseTime; the clicked view argument is not forwarded to the activity.
 */
final class DeviceMenuSetUseTimeClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.setUseTime();
    }

    DeviceMenuSetUseTimeClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
