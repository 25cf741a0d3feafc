package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to refreshModeState; the view is ignored, so several buttons can share it.
 */
final class DeviceMenuRefreshModeStateClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.refreshModeState();
    }

    DeviceMenuRefreshModeStateClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
