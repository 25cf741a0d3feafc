/*
 * Rx callback that ignores the emitted value and calls showDevices on the devices manager activity
 * when the stream emits.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DevicesManagerShowCall implements Action1 {
    private final DevicesManagerActivity activity;

    DevicesManagerShowCall(DevicesManagerActivity devicesManagerActivity) {
        this.activity = devicesManagerActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.showDevices();
    }
}
