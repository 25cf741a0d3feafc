package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Passes the number fixed at construction to setSceneSpeed each time call runs; the argument is
 * ignored.
 */
final class RGBDeviceSetModeAction implements Action1 {
    RGBDeviceSetModeAction(RGBDeviceActivity activity, int number) {
        this.activity = activity;
        this.number = number;
    }

    @Override
    public final void call(Object obj) {
        this.activity.setSceneSpeed(this.number);
    }

    private final RGBDeviceActivity activity;
    private final int number;
}
