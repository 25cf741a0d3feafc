/*
 * Rx error callback that drops the error, hides MutualActivity's loading indicator and shows
 * operation_failed in a snackbar.
 */
package com.oblator.swit.oblator;

final class MutualErrorAction implements rx.functions.Action1 {

    private final MutualActivity activity;

    @Override
    public final void call(Object throwable) {
        MutualActivity activity = this.activity;
        activity.hideLoading(1);
        activity.showSnackbar(activity.getResources().getString(R.string.operation_failed), 2);
    }

    MutualErrorAction(MutualActivity activity) {
        this.activity = activity;
    }
}
