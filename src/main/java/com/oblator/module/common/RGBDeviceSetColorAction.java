package com.oblator.module.common;

import rx.functions.Action1;

/**
 * Sends the red and green values fixed at construction to sendWhiteLevel each time call runs; the
 * argument is ignored.
 */
final class RGBDeviceSetColorAction implements Action1 {
    RGBDeviceSetColorAction(RGBDeviceActivity activity, int red, int green) {
        this.activity = activity;
        this.red = red;
        this.green = green;
    }

    @Override
    public final void call(Object obj) {
        this.activity.sendWhiteLevel(this.red, this.green);
    }

    private final RGBDeviceActivity activity;
    private final int green;
    private final int red;
}
