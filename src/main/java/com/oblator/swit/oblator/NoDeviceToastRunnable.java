/*
 * Runnable that shows the nodevice string resource in a snackbar on SceneSwitchSelectActivity,
 * then hides loading. Both calls pass the argument 1.
 */
package com.oblator.swit.oblator;

final class NoDeviceToastRunnable implements Runnable {
    private final SceneSwitchSelectActivity activity;

    @Override
    public final void run() {
        this.activity.showSnackbar(this.activity.getResources().getString(R.string.nodevice), 1);
        this.activity.hideLoading(1);
    }

    NoDeviceToastRunnable(final SceneSwitchSelectActivity activity) {
        this.activity = activity;
    }
}
