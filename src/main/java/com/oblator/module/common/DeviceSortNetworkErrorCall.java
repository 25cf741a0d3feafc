/*
 * Rx callback that ignores the emitted value and calls showNetworkError on the device sort
 * activity when the stream emits.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DeviceSortNetworkErrorCall implements Action1 {
    private final DeviceSortActivity activity;

    DeviceSortNetworkErrorCall(DeviceSortActivity deviceSortActivity) {
        this.activity = deviceSortActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.showNetworkError();
    }
}
