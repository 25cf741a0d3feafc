package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to confirmPendingAction; the clicked view argument is not used here.
 */
final class DeviceMenuConfirmPendingClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.confirmPendingAction();
    }

    DeviceMenuConfirmPendingClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
