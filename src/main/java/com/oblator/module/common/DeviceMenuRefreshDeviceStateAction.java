package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Calls the device screen's refreshDeviceState; the clicked view or emitted value is not forwarded.
 */
final class DeviceMenuRefreshDeviceStateAction implements Action1 {
    private final DeviceMenuNewActivity activity;

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.refreshDeviceState();
    }

    DeviceMenuRefreshDeviceStateAction(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
