/*
 * Rx callback that ignores the emitted value and calls finishLoading on its MutualActivity.
 */
package com.oblator.swit.oblator;

final class MutualRefreshAction implements rx.functions.Action1 {

    private final MutualActivity activity;

    MutualRefreshAction(MutualActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        activity.finishLoading();
    }
}
