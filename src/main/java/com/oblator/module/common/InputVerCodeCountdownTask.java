/*
 * Rewrites the resend button's label from the activity's shared countdownSeconds, showing 60 minus
 * it: at 15 the text is re_send, "(45", second_resend, ")"; a null reSendBtn skips the update.
 */
package com.oblator.module.common;

import com.oblator.swit.oblator.R;

final class InputVerCodeCountdownTask implements Runnable {
    private final NewInputVerCodeActivity activity;

    InputVerCodeCountdownTask(NewInputVerCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.reSendBtn != null) {
            activity.reSendBtn.setText(activity.getResources().getString(R.string.re_send) + "(" + (60 - activity.countdownSeconds) + activity.getResources().getString(R.string.second_resend) + ")");
        }
    }
}
