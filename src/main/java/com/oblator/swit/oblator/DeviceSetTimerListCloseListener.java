/*
 * Click handler that closes the held DeviceSetTimerListActivity with finish. The clicked view is
 * ignored, so every view it is attached to has the same effect.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerListCloseListener implements View.OnClickListener {
    private final DeviceSetTimerListActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    DeviceSetTimerListCloseListener(final DeviceSetTimerListActivity activity) {
        this.activity = activity;
    }
}
