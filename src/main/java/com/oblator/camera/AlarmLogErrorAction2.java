package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogErrorAction2 implements Action1 {

    private final CameraAlarmLogActivity activity;

    AlarmLogErrorAction2(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object throwable) {
        // Casts the value to Throwable, so subscribe this only as an error callback.
        CameraAlarmLogActivity.logRequestError((Throwable) throwable);
    }
}
