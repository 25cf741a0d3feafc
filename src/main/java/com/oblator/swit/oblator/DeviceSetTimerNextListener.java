/*
 * Click handler that forwards every click to DeviceSetTimerActivity.onNextClick. The view argument
 * is unused, so one instance can be shared by several views.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerNextListener implements View.OnClickListener {
    private final DeviceSetTimerActivity activity;

    DeviceSetTimerNextListener(final DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        this.activity.onNextClick();
    }
}
