/*
 * Rx callback that ignores the emitted value and asks the devices manager activity to finish with
 * its result.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DevicesManagerFinishCall implements Action1 {
    private final DevicesManagerActivity activity;

    DevicesManagerFinishCall(DevicesManagerActivity devicesManagerActivity) {
        this.activity = devicesManagerActivity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.finishWithResult();
    }
}
