/*
 * Click handler that forwards every click to DeviceSetTimerActivity.onRepeatClick. The clicked
 * view is ignored, so any view using it behaves the same.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerRepeatListener implements View.OnClickListener {
    private final DeviceSetTimerActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.onRepeatClick();
    }

    DeviceSetTimerRepeatListener(final DeviceSetTimerActivity activity) {
        this.activity = activity;
    }
}
