package com.oblator.module.common;

import rx.b.b;

/**
 * Ignores its argument and calls onDeviceOnline on the RGB screen.
 */
final class RGBDeviceOnlineAction implements b {
    RGBDeviceOnlineAction(RGBDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.onDeviceOnline();
    }

    private final RGBDeviceActivity activity;
}
