/*
 * Runs one countdown tick for the device menu screen, reading state shared on the task's activity:
 * countdownTimer, remainingTime and the hours, minutes and seconds fields. When the timer it was
 * built with is still the activity's current one, it either ends the countdown or renders the
 * time. Otherwise it cancels its own timer, so that timer stops ticking.
 */
package com.oblator.module.common;

import android.view.View;

import com.oblator.utils.DeviceUtils;

import java.util.Timer;

final class CountdownRunnable implements Runnable {
    private final DeviceMenuNewActivityTimerTask task;
    private final Timer timer;

    CountdownRunnable(DeviceMenuNewActivityTimerTask task, Timer timer) {
        this.task = task;
        this.timer = timer;
    }

    @Override
    public final void run() {
        new StringBuilder("currentTimer_start:").append(task.activity.remainingTime);
        DeviceUtils.init();
        DeviceMenuNewActivity activity = task.activity;
        // Only the timer that is still current may update the countdown
        if (activity.countdownTimer != null) {
            if (activity.countdownTimer == timer) {
                // Countdown finished: hide it, reset the timer state and stop
                if (activity.remainingTime <= 0) {
                    DeviceUtils.init();
                    // INVISIBLE, so the countdown view keeps its layout space while hidden.
                    activity.boilerCustomButton.setVisibility(View.INVISIBLE);
                    activity.boilerView.setMode(1, false);
                    activity.boilerView.setOn(false, true);
                    // The timer is cancelled after the view is reset, so no later tick repaints
                    // the time once remainingTime is zero or below.
                    if (timer != null) {
                        timer.cancel();
                        return;
                    }
                    return;
                }
                // Each part is padded to two digits: hours 5, minutes 7 and seconds 42 give
                // 05:07:42, while values of 10 or more are written as they are, so 120 hours shows
                // as 120.
                String hourText = activity.hours < 10 ? "0" + activity.hours : new StringBuilder().append(activity.hours).toString();
                String minuteText = activity.minutes < 10 ? "0" + activity.minutes : new StringBuilder().append(activity.minutes).toString();
                String secondText = activity.seconds < 10 ? "0" + activity.seconds : new StringBuilder().append(activity.seconds).toString();
                activity.boilerView.setCenterText(hourText + ":" + minuteText + ":" + secondText, true);
                return;
            }
        }
        // This is reached when no countdown is set or a newer timer has replaced this one, and
        // cancelling stops the old timer from firing again.
        DeviceUtils.init();
        if (timer != null) {
            timer.cancel();
        }
    }
}
