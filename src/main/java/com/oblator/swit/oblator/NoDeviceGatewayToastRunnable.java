/*
 * Runnable that shows the no_device_gateway string resource in a snackbar on
 * SceneSwitchSelectActivity and then hides loading. Both calls pass the argument 1.
 */
package com.oblator.swit.oblator;

final class NoDeviceGatewayToastRunnable implements Runnable {
    private final SceneSwitchSelectActivity activity;

    @Override
    public final void run() {
        this.activity.showSnackbar(this.activity.getResources().getString(R.string.no_device_gateway), 1);
        this.activity.hideLoading(1);
    }

    NoDeviceGatewayToastRunnable(final SceneSwitchSelectActivity activity) {
        this.activity = activity;
    }
}
