/*
 * Click handler that calls DeviceSetTimerActivity.saveTimer on each click. The view argument is
 * unused, so one instance can serve several save controls.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerSaveListener implements View.OnClickListener {
    private final DeviceSetTimerActivity activity;

    DeviceSetTimerSaveListener(final DeviceSetTimerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveTimer();
    }
}
