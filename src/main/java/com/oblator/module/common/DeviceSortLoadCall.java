/*
 * Rx callback that ignores the emitted value and calls loadSwitches on the device sort activity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DeviceSortLoadCall implements Action1 {
    private final DeviceSortActivity activity;

    DeviceSortLoadCall(DeviceSortActivity deviceSortActivity) {
        this.activity = deviceSortActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.loadSwitches();
    }
}
