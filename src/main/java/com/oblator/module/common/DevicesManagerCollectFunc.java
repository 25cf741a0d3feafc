/*
 * Rx mapping function that discards its input and emits the activity's collectSelected result for
 * a boolean fixed at construction, so one instance always passes the same flag.
 */
package com.oblator.module.common;

import rx.functions.Func1;

final class DevicesManagerCollectFunc implements Func1 {
    private final DevicesManagerActivity activity;
    private final boolean flag;

    DevicesManagerCollectFunc(DevicesManagerActivity devicesManagerActivity, boolean flag) {
        this.activity = devicesManagerActivity;
        this.flag = flag;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        return this.activity.collectSelected(this.flag);
    }
}
