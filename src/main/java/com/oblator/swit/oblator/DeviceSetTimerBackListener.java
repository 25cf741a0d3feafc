/*
 * Click handler that forwards every click to DeviceSetTimerActivity.onBackClick. The view argument
 * is ignored, so one instance can serve several views.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerBackListener implements View.OnClickListener {
    private final DeviceSetTimerActivity activity;

    @Override
    public final void onClick(final View view) {
        this.activity.onBackClick();
    }

    DeviceSetTimerBackListener(final DeviceSetTimerActivity activity) {
        this.activity = activity;
    }
}
