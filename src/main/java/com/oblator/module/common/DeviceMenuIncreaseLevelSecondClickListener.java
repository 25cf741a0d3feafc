package com.oblator.module.common;

import android.view.View;

/**
 * Increase handler for level two; the matching decrease is
 * DeviceMenuDecreaseLevelSecondClickListener.
 */
final class DeviceMenuIncreaseLevelSecondClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.increaseLevelSecond();
    }

    DeviceMenuIncreaseLevelSecondClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
