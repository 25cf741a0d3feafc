package com.oblator.camera;

import android.os.Message;

import com.ralnoto.sdk.defines.ResultCode;
import com.ralnoto.sdk.setting.DeviceRecordSettingEX;
import com.ralnoto.sdk.setting.RecordInfo;

import rx.functions.Action1;

/**
 * Writes the record settings to the device and posts the result to the outer handler. The incoming
 * object is ignored.
 */
final class RecordSettingCallback implements Action1 {

	private final RecordingSettingActivity activity;

	@Override
	public final void call(Object obj) {
		// The three toggles go to auto record, alarm record and sound (1 on, 0 off). The frame size
		// is copied from the settings read from the camera.
		RecordInfo recordInfo = DeviceRecordSettingEX.setRecordSetting(activity.deviceInfo, activity.autoRecordOn, activity.alarmOn, 1, activity.recordInfo.getnFrameSize(), activity.audioOn ? 1 : 0, activity.loginHandle);
		// arg2 carries -257 for no answer, 1 for success (SDK result 256), else the SDK result
		if (recordInfo == null) {
			// All three outcomes use arg1 16, so the handler sees them as the same message kind.
			Message message = activity.messageHandler.obtainMessage();
			message.arg1 = 16;
			message.arg2 = -257;
			activity.messageHandler.sendMessage(message);
			return;
		}
		if (recordInfo.getnResult() == ResultCode.RESULT_CODE_SUCCESS) {
			Message message = activity.messageHandler.obtainMessage();
			message.arg1 = 16;
			message.arg2 = 1;
			activity.messageHandler.sendMessage(message);
			return;
		}
		Message message = activity.messageHandler.obtainMessage();
		message.arg1 = 16;
		message.arg2 = recordInfo.getnResult();
		activity.messageHandler.sendMessage(message);
	}
	
	RecordSettingCallback(RecordingSettingActivity activity) {
		this.activity = activity;
	}
}
