package com.oblator.camera;

import android.os.Message;

import com.ralnoto.sdk.setting.DeviceRecordSettingEX;
import com.ralnoto.sdk.setting.RecordInfo;

import rx.functions.Action1;

/**
 * Writes the record settings to the device and posts the result to the outer handler. The incoming
 * object is ignored.
 */
final class RecordSettingCallback implements Action1 {

	private final RecordingSettingActivity$5 activity;

	@Override
	public final void call(Object obj) {
		// When recordSwitchOff is true, 0 is sent; otherwise 1 is sent. The frame size is copied
		// from the current recordSetting.
		RecordInfo recordInfo = DeviceRecordSettingEX.setRecordSetting(activity.outer.deviceInfo, activity.outer.autoRecordOption, activity.outer.audioOption, 1, activity.outer.recordSetting.getnFrameSize(), activity.outer.recordSwitchOff ? 0 : 1, activity.outer.streamOption);
		// arg2 carries -257 for no answer, 1 for success (SDK result 256), else the SDK result
		if (recordInfo == null) {
			// All three outcomes use arg1 16, so the handler sees them as the same message kind.
			Message message = activity.outer.handler.obtainMessage();
			message.arg1 = 16;
			message.arg2 = -257;
			activity.outer.handler.sendMessage(message);
			return;
		}
		if (recordInfo.getnResult() == 256) {
			Message message = activity.outer.handler.obtainMessage();
			message.arg1 = 16;
			message.arg2 = 1;
			activity.outer.handler.sendMessage(message);
			return;
		}
		Message message = activity.outer.handler.obtainMessage();
		message.arg1 = 16;
		message.arg2 = recordInfo.getnResult();
		activity.outer.handler.sendMessage(message);
	}
	
	RecordSettingCallback(RecordingSettingActivity$5 activity) {
		this.activity = activity;
	}
}
