/*
 * Rx callback that ignores the emitted value and calls setAllSwitchState with a boolean fixed at
 * construction, so true and false need separate instances.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class DevicesManagerFlagCall implements Action1 {
    private final DevicesManagerActivity activity;
    private final boolean flag;

    DevicesManagerFlagCall(DevicesManagerActivity devicesManagerActivity, boolean flag) {
        this.activity = devicesManagerActivity;
        this.flag = flag;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.setAllSwitchState(this.flag);
    }
}
