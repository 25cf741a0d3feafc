/*
 * Timer task that posts message code 5 to the activity's handler on each run, so the work is done
 * by that handler rather than on the timer's thread.
 */
package com.oblator.swit.oblator;

import android.os.Message;

import com.oblator.utils.DeviceUtils;

import java.util.TimerTask;

final class CountdownTask extends TimerTask {
    final MenuCenterActivity activity;

    CountdownTask(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Message message = DeviceUtils.obtainMessage();
        message.what = 5;
        this.activity.handler.sendMessage(message);
    }
}
