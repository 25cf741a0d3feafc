package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to getAllData; the clicked view argument is not forwarded to the activity.
 */
final class DeviceMenuGetAllDataClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.getAllData();
    }

    DeviceMenuGetAllDataClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
