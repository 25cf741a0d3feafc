/*
 * Rx callback that ignores the emitted value and calls loadSwitches on the devices manager
 * activity when the stream emits.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DevicesManagerLoadCall implements Action1 {
    private final DevicesManagerActivity activity;

    DevicesManagerLoadCall(DevicesManagerActivity devicesManagerActivity) {
        this.activity = devicesManagerActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.loadSwitches();
    }
}
