/*
 * Wraps the activity's showLoading(1) call in a Runnable, so the call can be handed to anything
 * that runs Runnables.
 */
package com.oblator.module.common;

/**
 * Runnable that shows loading 1 when run
 */
final class ChangeIconShowLoadingRunnable
implements Runnable {
    private final ChangeIconActivity activity;

    ChangeIconShowLoadingRunnable(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showLoading(1);
    }
}
