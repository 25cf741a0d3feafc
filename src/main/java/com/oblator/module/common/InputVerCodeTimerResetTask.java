package com.oblator.module.common;

/**
 * Ends the countdown: clears countingDown, then puts the resend button back, in that order.
 */
final class InputVerCodeTimerResetTask implements Runnable {
    private final NewInputVerCodeActivity activity;

    InputVerCodeTimerResetTask(NewInputVerCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.countingDown = false;
        activity.resetResendButton();
    }
}
