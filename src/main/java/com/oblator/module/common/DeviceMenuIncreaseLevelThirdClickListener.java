package com.oblator.module.common;

import android.view.View;

/**
 * Increase handler for level three; the matching decrease is
 * DeviceMenuDecreaseLevelThirdClickListener.
 */
final class DeviceMenuIncreaseLevelThirdClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.increaseLevelThird();
    }

    DeviceMenuIncreaseLevelThirdClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
