package com.oblator.swit.oblator;

/**
 * Reaches its activity through BaseActivity$1 and only hides loading when run.
 */
final class BaseActivityDelayedRunnable implements Runnable {
    private final BaseActivity$1 owner;

    @Override
    public final void run() {
        this.owner.activity.hideLoading(1);
    }

    BaseActivityDelayedRunnable(final BaseActivity$1 owner) {
        this.owner = owner;
    }
}
