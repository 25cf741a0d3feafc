/*
 * One-shot global-layout listener: on the first layout pass it posts a PowerLineLayoutRunnable to
 * deviceTmpText with a 500 ms delay, then unregisters itself.
 */
package com.oblator.module.common;

import android.view.ViewTreeObserver;

final class DeviceMenuNewActivityLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DeviceMenuNewActivity activity;

    DeviceMenuNewActivityLayoutListener(DeviceMenuNewActivity deviceMenuNewActivity) {
        super();
        activity = deviceMenuNewActivity;
    }

    @Override
    public final void onGlobalLayout() {
        this.activity.deviceTmpText.postDelayed(new PowerLineLayoutRunnable(this), 500);
        // Removing itself after the first call means the delayed runnable is posted only once.
        this.activity.devicePowerText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
