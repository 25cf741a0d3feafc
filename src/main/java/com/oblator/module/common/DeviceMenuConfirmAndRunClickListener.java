package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to confirmAndRun; the clicked view argument is not forwarded to the activity.
 */
final class DeviceMenuConfirmAndRunClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.confirmAndRun();
    }

    DeviceMenuConfirmAndRunClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
