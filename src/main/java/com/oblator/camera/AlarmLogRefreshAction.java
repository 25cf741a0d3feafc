package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogRefreshAction implements Action1 {

    private final CameraAlarmLogActivity activity;

    /**
     * Ignores the emitted value and asks the alarm server for the newest log entries.
     */
    AlarmLogRefreshAction(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object unused) {
        activity.sendLatestRequest();
    }
}
