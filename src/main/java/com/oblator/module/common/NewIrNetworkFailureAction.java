package com.oblator.module.common;

import rx.b.b;

/**
 * Ignores its argument and shows the activity's network failure message.
 */
final class NewIrNetworkFailureAction implements b {
    NewIrNetworkFailureAction(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object obj) {
        activity.showNetworkFailure();
    }

    private final NewIrActivity activity;
}
