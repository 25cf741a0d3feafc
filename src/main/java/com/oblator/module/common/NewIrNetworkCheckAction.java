package com.oblator.module.common;

import rx.b.b;

/**
 * Ignores its argument and shows the activity's network check message.
 */
final class NewIrNetworkCheckAction implements b {
    NewIrNetworkCheckAction(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showNetworkCheckMessage();
    }

    private final NewIrActivity activity;
}
