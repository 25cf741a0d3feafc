/*
 * Rx callback that ignores the emitted value and calls loadGroupInfo on the set-group activity
 * when the stream emits.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DeviceSetGroupLoadCall implements Action1 {
    private final DeviceSetGroupAct activity;

    DeviceSetGroupLoadCall(DeviceSetGroupAct deviceSetGroupAct) {
        this.activity = deviceSetGroupAct;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.loadGroupInfo();
    }
}
