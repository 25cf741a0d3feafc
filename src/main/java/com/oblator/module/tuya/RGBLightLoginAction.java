/*
 * When the Rx stream emits, runs the activity's login and home loading. The emitted value is
 * ignored.
 */
package com.oblator.module.tuya;

final class RGBLightLoginAction implements rx.functions.Action1 {

    private final RGBLightActivity activity;

    RGBLightLoginAction(RGBLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.loginAndLoadHome();
    }
}
