package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogLatestSentAction implements Action1 {

    private final CameraAlarmLogActivity activity;

    AlarmLogLatestSentAction(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object unused) {
        // The request is on its way; the answer comes through onSuccess/onFailure.
        CameraAlarmLogActivity.logLatestLoaded();
    }
}
