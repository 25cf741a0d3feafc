/*
 * Runnable that calls refreshView on the held DeviceSetTimerActivity, always with the fixed
 * argument 1, each time it runs.
 */
package com.oblator.swit.oblator;

final class DeviceSetTimerDelayedRunnable implements Runnable {
    private final DeviceSetTimerActivity activity;

    @Override
    public final void run() {
        this.activity.refreshView(1);
    }

    DeviceSetTimerDelayedRunnable(final DeviceSetTimerActivity activity) {
        this.activity = activity;
    }
}
