/*
 * Rx callback that ignores the emitted value and calls loadLocalNetNames on the
 * L8ConfigAddNetNumber activity.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class L8ConfigAddNetLoadCall implements Action1 {
    private final L8ConfigAddNetNumber activity;

    L8ConfigAddNetLoadCall(L8ConfigAddNetNumber l8ConfigAddNetNumber) {
        this.activity = l8ConfigAddNetNumber;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        this.activity.loadLocalNetNames();
    }
}
