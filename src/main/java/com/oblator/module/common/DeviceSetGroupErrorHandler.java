/*
 * Rx error callback that casts the emitted value to Throwable and passes it to the activity's
 * static logError; a value that is not a Throwable throws ClassCastException.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DeviceSetGroupErrorHandler implements Action1 {
    private final DeviceSetGroupAct activity;

    DeviceSetGroupErrorHandler(DeviceSetGroupAct deviceSetGroupAct) {
        this.activity = deviceSetGroupAct;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        DeviceSetGroupAct.logError((Throwable) obj);
    }
}
