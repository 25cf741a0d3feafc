package com.oblator.module.common;

import android.view.View;

/**
 * Decrease handler for level three; the matching increase is
 * DeviceMenuIncreaseLevelThirdClickListener.
 */
final class DeviceMenuDecreaseLevelThirdClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.decreaseLevelThird();
    }

    DeviceMenuDecreaseLevelThirdClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
