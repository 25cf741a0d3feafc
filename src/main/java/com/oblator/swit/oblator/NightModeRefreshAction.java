/*
 * Rx callback that ignores its value and calls loadDeviceState on its NightModeSetting1 activity.
 */
package com.oblator.swit.oblator;

final class NightModeRefreshAction implements rx.functions.Action1 {

    private final NightModeSetting1 activity;

    NightModeRefreshAction(NightModeSetting1 activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        activity.loadDeviceState();
    }
}
