package com.oblator.module.common;

import android.view.View;

/**
 * Decrease handler for level two; the matching increase is
 * DeviceMenuIncreaseLevelSecondClickListener.
 */
final class DeviceMenuDecreaseLevelSecondClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.decreaseLevelSecond();
    }

    DeviceMenuDecreaseLevelSecondClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
