package com.oblator.module.common;

import android.view.View;

/**
 * Calls selectModeZeroLowerSecondAgain, not selectModeZeroLowerSecond; the two must not be
 * swapped.
 */
final class DeviceMenuSelectModeZeroSecondAgainClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.selectModeZeroLowerSecondAgain();
    }

    DeviceMenuSelectModeZeroSecondAgainClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
