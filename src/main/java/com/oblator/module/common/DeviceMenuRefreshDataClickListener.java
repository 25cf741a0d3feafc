package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to refreshDataLower; the clicked view is not passed to the activity.
 */
final class DeviceMenuRefreshDataClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.refreshDataLower();
    }

    DeviceMenuRefreshDataClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
