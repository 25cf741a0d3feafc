/*
 * Receives playback time text from the media SDK on whatever thread calls it. It posts the text to
 * PlayRecodVideoActivity.showPlayTime on the UI thread through runOnUiThread.
 */
package com.oblator.camera;

import com.oblator.utils.DeviceUtils;
import com.ralnoto.sdk.media.ITimeTextCallback;

final class PlayRecordTimeCallback implements ITimeTextCallback {
	private final PlayRecodVideoActivity activity;

	PlayRecordTimeCallback(
			PlayRecodVideoActivity playrecodvideoactivity) {
		activity = playrecodvideoactivity;
	}

	@Override
	public final void setTimeText(String s) {
        new StringBuilder("time_current00000:").append(s).append(",Thread:").append(Thread.currentThread().getName());
        DeviceUtils.init();
		activity.runOnUiThread(() -> activity.showPlayTime(s));
	}
}
