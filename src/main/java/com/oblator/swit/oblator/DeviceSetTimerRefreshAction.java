/*
 * Rx callback that ignores the emitted value and calls onSwitchReady on the
 * DeviceSetTimerListActivity given at construction.
 */
package com.oblator.swit.oblator;

final class DeviceSetTimerRefreshAction implements rx.functions.Action1 {

    private final DeviceSetTimerListActivity activity;

    DeviceSetTimerRefreshAction(DeviceSetTimerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        activity.onSwitchReady();
    }
}
