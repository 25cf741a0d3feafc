package com.oblator.module.common;

import android.view.View;

/**
 * Increase handler for level four; levels two, three and five have separate listener classes.
 */
final class DeviceMenuIncreaseLevelFourthClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.increaseLevelFourth();
    }

    DeviceMenuIncreaseLevelFourthClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
