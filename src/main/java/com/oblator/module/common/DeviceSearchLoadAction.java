/*
 * Rx callback that ignores the emitted value and starts the device search by calling startSearch
 * on the activity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DeviceSearchLoadAction implements Action1 {
    private final DeviceSearchActivity activity;

    DeviceSearchLoadAction(DeviceSearchActivity deviceSearchActivity) {
        this.activity = deviceSearchActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.startSearch();
    }
}
