/*
 * Rx action that ignores its value and asks NewIrActivity to show its network check message.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class NewIrNetworkCheckAction implements Action1 {
    NewIrNetworkCheckAction(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showNetworkCheckMessage();
    }

    private final NewIrActivity activity;
}
