package com.oblator.module.common;

import rx.functions.Func1;

/**
 * Stores the device the Tuya activator has just paired (found or created by its id, with the
 * given kind) and hands it on.
 */
final class TuyaSwitchFunc implements Func1 {
    private final DeviceSearchActivity activity;
    private final String devId;
    private final int kind;

    TuyaSwitchFunc(DeviceSearchActivity activity, String devId, int kind) {
        this.activity = activity;
        this.devId = devId;
        this.kind = kind;
    }

    @Override
    public final Object call(Object input) {
        return activity.findOrCreateSwitch(devId, kind);
    }
}
