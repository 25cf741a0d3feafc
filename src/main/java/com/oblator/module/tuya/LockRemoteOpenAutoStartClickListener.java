/*
 * Opens the device's auto-start settings on click, but only when DeviceUtils.isIntervalElapsed
 * returns true. Other clicks do nothing.
 */
package com.oblator.module.tuya;

import android.view.View;

import com.oblator.utils.DeviceUtils;

final class LockRemoteOpenAutoStartClickListener implements View.OnClickListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteOpenAutoStartClickListener(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (DeviceUtils.isIntervalElapsed()) {
            DeviceUtils.openAutoStartSettings(activity);
        }
    }
}
