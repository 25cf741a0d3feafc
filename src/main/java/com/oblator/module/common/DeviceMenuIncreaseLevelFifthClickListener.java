package com.oblator.module.common;

import android.view.View;

/**
 * Increase handler for level five; levels two, three and four have separate listener classes.
 */
final class DeviceMenuIncreaseLevelFifthClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.increaseLevelFifth();
    }

    DeviceMenuIncreaseLevelFifthClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
