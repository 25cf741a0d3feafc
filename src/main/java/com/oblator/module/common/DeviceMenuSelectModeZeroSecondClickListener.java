package com.oblator.module.common;

import android.view.View;

/**
 * Calls selectModeZeroLowerSecond; distinct from the SecondAgain listener, which calls
 * selectModeZeroLowerSecondAgain.
 */
final class DeviceMenuSelectModeZeroSecondClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.selectModeZeroLowerSecond();
    }

    DeviceMenuSelectModeZeroSecondClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
