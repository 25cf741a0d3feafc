package com.oblator.module.tuya;

/**
 * Rx callback that ignores its value and calls sendSceneToDevice.
 */
final class RGBSceneEditRefreshAction implements rx.functions.Action1 {

    private final RGBSceneEditActivity activity;

    RGBSceneEditRefreshAction(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Object o) {
        activity.sendSceneToDevice();
    }
}
