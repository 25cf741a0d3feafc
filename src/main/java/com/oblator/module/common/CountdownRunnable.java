package com.oblator.module.common;

import com.oblator.utils.DeviceUtils;

import java.util.Timer;

/**
 * Handles one countdown tick for the device menu screen. It keeps the Timer it was scheduled on so
 * it can check whether that timer is still the activity's current one.
 */
final class CountdownRunnable implements Runnable {
    private final DeviceMenuNewActivityTimerTask task;
    private final Timer timer;

    CountdownRunnable(DeviceMenuNewActivityTimerTask task, Timer timer) {
        this.task = task;
        this.timer = timer;
    }

    @Override
    public final void run() {
        DeviceMenuNewActivityTimerTask task = this.task;
        Timer timer = this.timer;
        new StringBuilder("currentTimer_start:").append(task.activity.countdownRemaining);
        DeviceUtils.init();
        DeviceMenuNewActivity activity = task.activity;
        // Only the timer that is still current may update the countdown
        if (activity.countdownTimer != null) {
            // This compares references. With no current timer, or a different one, the tick skips
            // the update and only cancels its own timer.
            if (activity.countdownTimer == timer) {
                // Countdown finished: hide it, reset the timer state and stop
                if (activity.countdownRemaining <= 0) {
                    DeviceUtils.init();
                    // 4 is View.INVISIBLE, so the countdown view keeps its layout space while
                    // hidden.
                    activity.countdownView.setVisibility(4);
                    activity.switchPanel.setTimerState(1, false);
                    activity.switchPanel.setTimerEnabled(false, true);
                    if (timer != null) {
                        timer.cancel();
                        return;
                    }
                    return;
                }
                // Each part is zero-padded below 10. For example, 5 h, 7 min and 42 s show as
                // "05:07:42". Values of 100 or more print in full.
                String valueOf = activity.countdownHours < 10 ? "0" + activity.countdownHours : new StringBuilder().append(activity.countdownHours).toString();
                String valueOf2 = activity.countdownMinutes < 10 ? "0" + activity.countdownMinutes : new StringBuilder().append(activity.countdownMinutes).toString();
                String valueOf3 = activity.countdownSeconds < 10 ? "0" + activity.countdownSeconds : new StringBuilder().append(activity.countdownSeconds).toString();
                activity.switchPanel.setTimerText(String.valueOf(valueOf) + ":" + valueOf2 + ":" + valueOf3, true);
                boolean delayMode = activity.isDelayMode;
                return;
            }
        }
        DeviceUtils.init();
        if (timer != null) {
            timer.cancel();
        }
    }
}
