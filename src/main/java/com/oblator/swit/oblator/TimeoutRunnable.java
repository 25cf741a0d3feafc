package com.oblator.swit.oblator;

/**
 * Hides loading first, then shows literal timeout text rather than a string resource.
 */
final class TimeoutRunnable implements Runnable {
    private final SceneSwitchSelectActivity$2 owner;

    @Override
    public final void run() {
        this.owner.activity.hideLoading(1);
        this.owner.activity.showSnackbar("Time out", 1);
    }

    TimeoutRunnable(final SceneSwitchSelectActivity$2 owner) {
        this.owner = owner;
    }
}
