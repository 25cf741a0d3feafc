/*
 * Rx error callback that ignores the throwable, hides the activity's loading indicator and shows
 * the never_know_error string in a snackbar.
 */
package com.oblator.swit.oblator;

final class MenuCenterUnknownErrorAction implements rx.functions.Action1 {

    private final MenuCenterActivity activity;

    @Override
    public final void call(Object throwable) {
        MenuCenterActivity activity = this.activity;
        activity.hideLoading(1);
        activity.showSnackbar(activity.getResources().getString(R.string.never_know_error), 2);
    }

    MenuCenterUnknownErrorAction(MenuCenterActivity activity) {
        this.activity = activity;
    }
}
