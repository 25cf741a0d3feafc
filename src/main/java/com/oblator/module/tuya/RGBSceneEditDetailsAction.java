/*
 * When the Rx stream emits, calls loadSceneDetails on the scene editor. The emitted value is
 * ignored.
 */
package com.oblator.module.tuya;

final class RGBSceneEditDetailsAction implements rx.functions.Action1 {

    private final RGBSceneEditActivity activity;

    RGBSceneEditDetailsAction(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.loadSceneDetails();
    }
}
