/*
 * Rx callback that ignores the object it receives and only calls hideLoading(1) on the held
 * DeviceSetTimerActivity, passing nothing on from that object.
 */
package com.oblator.swit.oblator;

import rx.functions.Action1;

final class DeviceSetTimerErrorAction implements Action1 {
    private final DeviceSetTimerActivity activity;

    @Override
    public final void call(final Object o) {
        this.activity.hideLoading(1);
    }

    DeviceSetTimerErrorAction(final DeviceSetTimerActivity activity) {
        this.activity = activity;
    }
}
