/*
 * One tick of a configuration progress countdown: each run either shows the current percentage in
 * the activity's title and advances the counter, or, once the counter held on the activity reaches
 * 100, stops smart-link configuration, cancels the task and finishes the activity.
 */
package com.oblator.camera;

import com.oblator.swit.oblator.R;
import com.ralnoto.sdk.smartlink.SmarkLinkTool;

final class ConfigureCountdownRunnable implements Runnable {

    private final ConfigureAnimationActivity.CountdownTask task;

    @Override
    public final void run() {
        ConfigureAnimationActivity.CountdownTask countdownTask = task;
        // Progress complete: stop smart-link configuration and close the screen
        if (countdownTask.activity.tickCount >= 100) {
            ConfigureAnimationActivity.stopConfiguring(countdownTask.activity, false);
            SmarkLinkTool.StopSmartConnection();
            countdownTask.cancel();
            countdownTask.activity.finish();
            return;
        }
        // The count is shown before it is incremented, so tickCount 42 shows "(42%)" and becomes
        // 43; the run that sees 100 takes the finishing branch, so the highest value shown is 99%.
        countdownTask.activity.titleText.setText(countdownTask.activity.getResources().getString(R.string.quick_configure) + "(" + countdownTask.activity.tickCount + "%)");
        countdownTask.activity.tickCount++;
    }

    ConfigureCountdownRunnable(ConfigureAnimationActivity.CountdownTask task) {
        this.task = task;
    }
}
