package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogLatestRequestAction implements Action1 {

    private final CameraAlarmLogActivity activity;

    /**
     * Ignores the emitted value and asks the alarm server for the newest log entries.
     */
    AlarmLogLatestRequestAction(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object unused) {
        activity.sendLatestRequest();
    }
}
