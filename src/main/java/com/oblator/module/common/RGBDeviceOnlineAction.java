/*
 * Rx action that ignores its value and calls RGBDeviceActivity.onDeviceOnline each time it is
 * invoked.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class RGBDeviceOnlineAction implements Action1 {
    RGBDeviceOnlineAction(RGBDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.onDeviceOnline();
    }

    private final RGBDeviceActivity activity;
}
