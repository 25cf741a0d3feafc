/*
 * Click handler that forwards every click to DeviceSetTimerActivity.onStateClick. The clicked view
 * is ignored, so one instance can be shared across views.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerStateListener implements View.OnClickListener {
    private final DeviceSetTimerActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onStateClick();
    }

    DeviceSetTimerStateListener(final DeviceSetTimerActivity activity) {
        this.activity = activity;
    }
}
