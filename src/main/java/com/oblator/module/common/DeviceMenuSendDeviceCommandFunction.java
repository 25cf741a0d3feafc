package com.oblator.module.common;

import rx.functions.Func1;

final class DeviceMenuSendDeviceCommandFunction implements Func1 {
    private final DeviceMenuNewActivity activity;
    private final int position;

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        // The incoming value is ignored; the value sent is the one fixed at
        // construction.
        return this.activity.sendDeviceCommand(this.position);
    }

    DeviceMenuSendDeviceCommandFunction(DeviceMenuNewActivity instance, int slot) {
        this.activity = instance;
        this.position = slot;
    }
}
