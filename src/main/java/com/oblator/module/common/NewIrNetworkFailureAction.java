/*
 * Rx action that ignores its value and asks NewIrActivity to show its network failure message.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewIrNetworkFailureAction implements Action1 {
    NewIrNetworkFailureAction(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showNetworkFailure();
    }

    private final NewIrActivity activity;
}
