package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogErrorAction implements Action1 {

    private final CameraAlarmLogActivity activity;

    AlarmLogErrorAction(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object throwable) {
        // Casts the value to Throwable, so subscribe this only as an error callback.
        CameraAlarmLogActivity.logRxError((Throwable) throwable);
    }
}
