/*
 * Raw RxJava Func1 that ignores its input and returns whatever the activity's buildSaveObservable
 * produces.
 */
package com.oblator.camera;

import rx.functions.Func1;

final class AlarmTimeSaveFunc implements Func1 {
	
	private final AlarmTimeActivity activity;
	
	AlarmTimeSaveFunc(AlarmTimeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final Object call(Object obj) {
		return activity.buildSaveObservable();
	}

}
