package com.oblator.module.common;

import com.oblator.swit.oblator.R;

/**
 * Rewrites the resend button label with the seconds left out of 60.
 */
final class InputVerCodeCountdownTask implements Runnable {
    private final NewInputVerCodeActivity$1 task;

    InputVerCodeCountdownTask(NewInputVerCodeActivity$1 task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Skips the update when the button is gone.
        if (task.this$0.reSendBtn != null) {
            // With countdownSeconds at 15 this reads re_send + "(45" + second_resend + ")"; values
            // above 60 give a negative count.
            task.this$0.reSendBtn.setText(task.this$0.getResources().getString(R.string.re_send) + "(" + (60 - task.this$0.countdownSeconds) + task.this$0.getResources().getString(R.string.second_resend) + ")");
        }
    }
}
