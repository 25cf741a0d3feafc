/*
 * Click handler that ends the held DeviceSetTimerActivity with finish. The clicked view is unused,
 * so any view it is attached to closes the screen.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerCloseListener implements View.OnClickListener {
    private final DeviceSetTimerActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    DeviceSetTimerCloseListener(final DeviceSetTimerActivity activity) {
        this.activity = activity;
    }
}
