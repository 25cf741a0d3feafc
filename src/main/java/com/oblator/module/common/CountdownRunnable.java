package com.oblator.module.common;

import com.oblator.utils.DeviceUtils;

import java.util.Timer;

/**
 * Handles one countdown tick for the device menu screen. It keeps the Timer it was scheduled on so
 * it can check whether that timer is still the activity's current one.
 */
final class CountdownRunnable implements Runnable {
    private final DeviceMenuNewActivity$1 task;
    private final Timer timer;

    CountdownRunnable(DeviceMenuNewActivity$1 task, Timer timer) {
        this.task = task;
        this.timer = timer;
    }

    @Override
    public final void run() {
        DeviceMenuNewActivity$1 task = this.task;
        Timer timer = this.timer;
        new StringBuilder("currentTimer_start:").append(task.this$0.countdownRemaining);
        DeviceUtils.init();
        DeviceMenuNewActivity activity = task.this$0;
        // Only the timer that is still current may update the countdown
        if (activity.currentTimer != null) {
            // This compares references. With no current timer, or a different one, the tick skips
            // the update and only cancels its own timer.
            if (activity.currentTimer == timer) {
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
                String valueOf = activity.timerHours < 10 ? "0" + activity.timerHours : new StringBuilder().append(activity.timerHours).toString();
                String valueOf2 = activity.timerMinutes < 10 ? "0" + activity.timerMinutes : new StringBuilder().append(activity.timerMinutes).toString();
                String valueOf3 = activity.timerSeconds < 10 ? "0" + activity.timerSeconds : new StringBuilder().append(activity.timerSeconds).toString();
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
