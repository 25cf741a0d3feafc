package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to augmentLevel; the clicked view argument is not forwarded to the activity.
 */
final class DeviceMenuAugmentLevelClickListener implements View.OnClickListener {
    private final DeviceMenuNewActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.augmentLevel();
    }

    DeviceMenuAugmentLevelClickListener(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
