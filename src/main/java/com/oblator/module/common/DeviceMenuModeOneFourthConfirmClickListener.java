package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to onModeOneFourthConfirmed; the mode one third confirm has its own listener class.
 */
final class DeviceMenuModeOneFourthConfirmClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.onModeOneFourthConfirmed();
    }

    DeviceMenuModeOneFourthConfirmClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
