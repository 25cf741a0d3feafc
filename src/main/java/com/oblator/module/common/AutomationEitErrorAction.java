/*
 * Rx error callback that reports a throwable through the held activity's showSnackbar with second
 * argument 1.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class AutomationEitErrorAction
implements Action1<Throwable> {
    private final AutomationEitActivity activity;

    AutomationEitErrorAction(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Throwable throwable) {
        // A null throwable shows "err" instead of a message.
        this.activity.showSnackbar(throwable == null ? "err" : throwable.getMessage(), 1);
    }
}
