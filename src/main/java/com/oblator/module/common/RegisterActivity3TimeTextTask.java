/*
 * Sets the activity's timeText to the seconds count fixed at construction plus a space and the
 * seconds string, e.g. 30 gives "30 " then that text.
 */
package com.oblator.module.common;

import com.oblator.swit.oblator.R;

final class RegisterActivity3TimeTextTask implements Runnable {
    RegisterActivity3TimeTextTask(RegisterActivity3 registerActivity3, int secondsLeft) {
        this.activity = registerActivity3;
        this.secondsLeft = secondsLeft;
    }

    @Override
    public final void run() {
        activity.timeText.setText(secondsLeft + " " + activity.getResources().getString(R.string.seconds));
    }

    private final RegisterActivity3 activity;
    private final int secondsLeft;
}
