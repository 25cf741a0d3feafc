package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to onModeOneThirdConfirmed; the mode one fourth confirm has its own listener class.
 */
final class DeviceMenuModeOneThirdConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onModeOneThirdConfirmed();
    }

    DeviceMenuModeOneThirdConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
