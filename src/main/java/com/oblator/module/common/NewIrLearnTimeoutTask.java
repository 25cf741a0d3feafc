package com.oblator.module.common;

/**
 * Reports a learn that timed out to the activity (message, not a success, kind 0).
 */
final class NewIrLearnTimeoutTask implements Runnable {
    private final NewIrActivity activity;

    NewIrLearnTimeoutTask(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.showResult("learn failed due to time out", false, 0);
    }
}
