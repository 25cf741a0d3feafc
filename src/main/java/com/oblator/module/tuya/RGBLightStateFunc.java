/*
 * Rx mapping step that ignores its input and returns what the activity's loadDeviceState returns.
 */
package com.oblator.module.tuya;

final class RGBLightStateFunc implements rx.functions.Func1 {

    private final RGBLightActivity activity;

    RGBLightStateFunc(RGBLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object o) {
        return activity.loadDeviceState();
    }
}
