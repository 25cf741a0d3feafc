package com.oblator.camera;

import rx.functions.Func1;

/**
 * Ignores its input and replaces it with the observable from buildDeviceLogin: the camera's alarm
 * settings after logging in, or null.
 */
final class AlarmTimeLoadFunc implements Func1 {

	private final AlarmTimeActivity activity;

	AlarmTimeLoadFunc(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final Object call(Object obj) {
		return activity.buildDeviceLogin();
	}
}
