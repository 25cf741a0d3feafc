/*
 * Rx callback that ignores the emitted value and has the set-group activity show its connection
 * error through showConnectionError.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DeviceSetGroupConnectionErrorCall implements Action1 {
    private final DeviceSetGroupAct activity;

    DeviceSetGroupConnectionErrorCall(DeviceSetGroupAct deviceSetGroupAct) {
        this.activity = deviceSetGroupAct;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.showConnectionError();
    }
}
