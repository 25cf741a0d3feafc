package com.oblator.module.common;

/**
 * Runnable that shows loading 1 when run; any delay is up to the caller
 */
final class ChangeIconDelayedRunnable
implements Runnable {
    private final ChangeIconActivity activity;

    ChangeIconDelayedRunnable(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showLoading(1);
    }
}
