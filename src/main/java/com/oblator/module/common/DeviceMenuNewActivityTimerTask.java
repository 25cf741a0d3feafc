/*
 * Timer tick that calls stepRemainingTime on the activity from the timer thread, then posts a
 * CountdownRunnable holding the same timer to the UI thread.
 */
package com.oblator.module.common;

import java.util.Timer;
import java.util.TimerTask;

final class DeviceMenuNewActivityTimerTask extends TimerTask {
	final DeviceMenuNewActivity activity;
	final boolean flag;
	final Timer timer;

	DeviceMenuNewActivityTimerTask(DeviceMenuNewActivity activity, boolean flag, Timer timer) {
		super();
		this.activity = activity;
		this.flag = flag;
		this.timer = timer;
	}

	@Override
	public final void run() {
		DeviceMenuNewActivity.stepRemainingTime(activity, flag);
		// run executes on the Timer's own thread, so follow-up work is handed to runOnUiThread.
		activity.runOnUiThread(new CountdownRunnable(this, this.timer));
	}
}
