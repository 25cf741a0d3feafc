/*
 * Rx error callback that ignores the throwable, calls hideLoading(1) and then shows a fixed retry
 * message through showSnackbar with second argument 2.
 */
package com.oblator.module.common;

import rx.functions.Action1;

final class ChangeIconFailureAction
implements Action1<Throwable> {
    private final ChangeIconActivity activity;

    ChangeIconFailureAction(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Throwable object) {
        this.activity.hideLoading(1);
        this.activity.showSnackbar("update failed, please retry", 2);
    }
}
