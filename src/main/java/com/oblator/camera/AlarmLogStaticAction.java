package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogStaticAction implements Action1 {

    private final CameraAlarmLogActivity activity;

    AlarmLogStaticAction(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object unused) {
        // The emitted value is ignored.
        CameraAlarmLogActivity.logMoreLoaded();
    }
}
