package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to onModeTwoFourthConfirmed; the plain mode two confirm uses
 * DeviceMenuModeTwoConfirmClickListener.
 */
final class DeviceMenuModeTwoFourthConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onModeTwoFourthConfirmed();
    }

    DeviceMenuModeTwoFourthConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
