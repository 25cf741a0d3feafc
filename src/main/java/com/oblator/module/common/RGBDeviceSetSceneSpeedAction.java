package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Passes the scene speed fixed at construction to setSceneSpeed each time call runs; the
 * argument is ignored.
 */
final class RGBDeviceSetSceneSpeedAction implements Action1 {
    RGBDeviceSetSceneSpeedAction(RGBDeviceActivity activity, int speed) {
        this.activity = activity;
        this.speed = speed;
    }

    @Override
    public final void call(Object obj) {
        this.activity.setSceneSpeed(this.speed);
    }

    private final RGBDeviceActivity activity;
    private final int speed;
}
