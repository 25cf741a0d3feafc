/*
 * Runnable that shows the no_l7 string resource in a snackbar on SceneSwitchSelectActivity, then
 * hides loading. Both calls pass the argument 1.
 */
package com.oblator.swit.oblator;

final class NoL7ToastRunnable implements Runnable {
    private final SceneSwitchSelectActivity activity;

    @Override
    public final void run() {
        this.activity.showSnackbar(this.activity.getResources().getString(R.string.no_l7), 1);
        this.activity.hideLoading(1);
    }

    NoL7ToastRunnable(final SceneSwitchSelectActivity activity) {
        this.activity = activity;
    }
}
