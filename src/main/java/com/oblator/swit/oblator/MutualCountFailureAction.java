/*
 * Failure callback counted against a batch of requests on MutualActivity; the failure message
 * appears only once the count reaches the expected total.
 */
package com.oblator.swit.oblator;

final class MutualCountFailureAction implements rx.functions.Action1 {

    private final MutualActivity activity;

    @Override
    public final void call(Object o) {
        MutualActivity activity = this.activity;
        // With expectedCount 3 and two replies already counted, this call raises the count to 3
        // and triggers the message.
        activity.receivedCount++;
        if (activity.receivedCount >= activity.expectedCount) {
            activity.hideLoading(1);
            activity.showSnackbar(activity.getResources().getString(R.string.operation_failed), 2);
        }
    }

    MutualCountFailureAction(MutualActivity activity) {
        this.activity = activity;
    }
}
