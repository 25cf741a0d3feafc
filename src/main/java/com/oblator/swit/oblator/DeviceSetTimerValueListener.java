/*
 * Click handler bound to one int fixed at construction, which it passes to
 * DeviceSetTimerActivity.onValueClick on every click.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class DeviceSetTimerValueListener implements View.OnClickListener {
    private final DeviceSetTimerActivity activity;
    /**
     * Fixed for each instance. For example, a listener built with 3 calls onValueClick(3) on every
     * click.
     */
    private final int value;

    @Override
    public final void onClick(final View view) {
        this.activity.onValueClick(this.value);
    }

    DeviceSetTimerValueListener(final DeviceSetTimerActivity activity, final int value) {
        this.activity = activity;
        this.value = value;
    }
}
