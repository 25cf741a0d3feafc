/*
 * When the Rx stream emits, calls sendSceneToDevice on the scene editor. The emitted value is
 * ignored.
 */
package com.oblator.module.tuya;

final class RGBSceneEditSendAction implements rx.functions.Action1 {

    private final RGBSceneEditActivity activity;

    RGBSceneEditSendAction(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.sendSceneToDevice();
    }
}
