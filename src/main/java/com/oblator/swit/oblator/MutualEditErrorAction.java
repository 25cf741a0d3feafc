/*
 * Rx error callback that ignores the error, hides the loading indicator of its MutualEditActivity
 * and shows the operation_failed string in a snackbar.
 */
package com.oblator.swit.oblator;

final class MutualEditErrorAction implements rx.functions.Action1 {

    private final MutualEditActivity activity;

    @Override
    public final void call(Object throwable) {
        MutualEditActivity activity = this.activity;
        activity.hideLoading(1);
        activity.showSnackbar(activity.getResources().getString(R.string.operation_failed), 2);
    }

    MutualEditErrorAction(MutualEditActivity activity) {
        this.activity = activity;
    }
}
