package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to onModeThreeDialogCancelled; the clicked view argument is not forwarded to the
 * activity.
 */
final class DeviceMenuModeThreeCancelClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onModeThreeDialogCancelled();
    }

    DeviceMenuModeThreeCancelClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
