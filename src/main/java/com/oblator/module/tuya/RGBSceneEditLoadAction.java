/*
 * When the Rx stream emits, calls applySceneUi on the scene editor. The emitted value is ignored.
 */
package com.oblator.module.tuya;

final class RGBSceneEditLoadAction implements rx.functions.Action1 {

    private final RGBSceneEditActivity activity;

    RGBSceneEditLoadAction(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.applySceneUi();
    }
}
