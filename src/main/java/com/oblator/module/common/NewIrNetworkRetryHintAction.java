/*
 * Rx action that ignores its value and asks NewIrActivity to show its network retry hint.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewIrNetworkRetryHintAction implements Action1 {
    NewIrNetworkRetryHintAction(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showNetworkRetryHint();
    }

    private final NewIrActivity activity;
}
