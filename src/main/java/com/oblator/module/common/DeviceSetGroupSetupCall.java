/*
 * Rx callback that ignores the emitted value and calls setupRecyclerView on the set-group activity
 * when the stream emits.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DeviceSetGroupSetupCall implements Action1 {
    private final DeviceSetGroupAct activity;

    DeviceSetGroupSetupCall(DeviceSetGroupAct deviceSetGroupAct) {
        this.activity = deviceSetGroupAct;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.setupRecyclerView();
    }
}
