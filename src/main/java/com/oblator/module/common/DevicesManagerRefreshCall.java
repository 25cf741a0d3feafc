/*
 * Rx callback that ignores the emitted value and calls refreshAdapter on the devices manager
 * activity when the stream emits.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DevicesManagerRefreshCall implements Action1 {
    private final DevicesManagerActivity activity;

    DevicesManagerRefreshCall(DevicesManagerActivity devicesManagerActivity) {
        this.activity = devicesManagerActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.refreshAdapter();
    }
}
