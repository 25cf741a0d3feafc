package com.oblator.module.common;

import android.view.View;

/**
 * Calls selectModeZeroLowerThird; the second and unsuffixed mode-zero selectors have separate
 * listener classes.
 */
final class DeviceMenuSelectModeZeroThirdClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.selectModeZeroLowerThird();
    }

    DeviceMenuSelectModeZeroThirdClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
