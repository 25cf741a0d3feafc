/*
 * Rx callback that ignores the emitted value and calls showConnectingState on the
 * L8ConfigAddNetNumber activity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class L8ConfigAddNetConnectingCall implements Action1 {
    private final L8ConfigAddNetNumber activity;

    L8ConfigAddNetConnectingCall(L8ConfigAddNetNumber l8ConfigAddNetNumber) {
        this.activity = l8ConfigAddNetNumber;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.showConnectingState();
    }
}
