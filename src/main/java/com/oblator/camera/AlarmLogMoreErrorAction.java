package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogMoreErrorAction implements Action1 {

    private final CameraAlarmLogActivity activity;

    AlarmLogMoreErrorAction(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object throwable) {
        // Casts the value to Throwable, so subscribe this only as an error callback.
        CameraAlarmLogActivity.logMoreError((Throwable) throwable);
    }
}
