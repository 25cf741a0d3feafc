package com.oblator.module.common;

import rx.functions.Func1;

final class DeviceMenuSendSettingsFunction implements Func1 {
    private final DeviceMenuNewActivity activity;

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        // Ignores the incoming value; the result is the settings command sendSettings sends.
        return this.activity.sendSettings();
    }

    DeviceMenuSendSettingsFunction(DeviceMenuNewActivity instance) {
        this.activity = instance;
    }
}
