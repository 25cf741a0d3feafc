package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to onModeTwoConfirmed; the fourth mode two confirm has its own listener.
 */
final class DeviceMenuModeTwoConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onModeTwoConfirmed();
    }

    DeviceMenuModeTwoConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
