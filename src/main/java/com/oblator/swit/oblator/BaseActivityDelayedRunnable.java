package com.oblator.swit.oblator;

/**
 * Holds its activity and only hides loading when run.
 */
final class BaseActivityDelayedRunnable implements Runnable {
    private final BaseActivity activity;

    @Override
    public final void run() {
        this.activity.hideLoading(1);
    }

    BaseActivityDelayedRunnable(final BaseActivity activity) {
        this.activity = activity;
    }
}
