/*
 * Touch listener that passes every touch event on its view to PlayRecodVideoActivity.handleTouch
 * and returns that result, which decides whether the event is consumed.
 */
package com.oblator.camera;

import android.view.MotionEvent;
import android.view.View;

final class PlayRecordTouchListener implements View.OnTouchListener {
	private final PlayRecodVideoActivity activity;

	PlayRecordTouchListener(
			PlayRecodVideoActivity playrecodvideoactivity) {
		activity = playrecodvideoactivity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionevent) {
		return activity.handleTouch(motionevent);
	}
}
