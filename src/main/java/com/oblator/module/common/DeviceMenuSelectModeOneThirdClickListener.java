package com.oblator.module.common;

import android.view.View;

/**
 * Calls selectModeOneLowerThird; the unsuffixed mode-one selector is
 * DeviceMenuSelectModeOneClickListener.
 */
final class DeviceMenuSelectModeOneThirdClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.selectModeOneLowerThird();
    }

    DeviceMenuSelectModeOneThirdClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
