/*
 * Rx callback that ignores the emitted value and passes the list captured at construction to the
 * static removeSwitchesLocally.
 */
package com.oblator.module.common;

import java.util.List;

import rx.functions.Action1;

final class DevicesManagerListCall implements Action1 {
    private final List list;

    DevicesManagerListCall(List list) {
        this.list = list;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        DevicesManagerActivity.removeSwitchesLocally(this.list);
    }
}
