/*
 * Rx mapping function that discards its input and emits the result of the activity's
 * buildSaveRequest in its place.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class DeviceSortSaveRequestFunc implements Func1 {
    private final DeviceSortActivity activity;

    DeviceSortSaveRequestFunc(DeviceSortActivity deviceSortActivity) {
        this.activity = deviceSortActivity;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return this.activity.buildSaveRequest();
    }
}
