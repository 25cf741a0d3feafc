package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to dismissKey; the clicked view argument is not forwarded to the activity.
 */
final class DeviceMenuDismissKeyClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.dismissKey();
    }

    DeviceMenuDismissKeyClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
