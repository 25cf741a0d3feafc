/*
 * Runnable that shows the no_ref_device string resource in a snackbar on
 * SceneSwitchSelectActivity, then hides loading. Both calls pass the argument 1.
 */
package com.oblator.swit.oblator;

final class NoRefDeviceToastRunnable implements Runnable {
    private final SceneSwitchSelectActivity activity;

    @Override
    public final void run() {
        this.activity.showSnackbar(this.activity.getResources().getString(R.string.no_ref_device), 1);
        this.activity.hideLoading(1);
    }

    NoRefDeviceToastRunnable(final SceneSwitchSelectActivity activity) {
        this.activity = activity;
    }
}
