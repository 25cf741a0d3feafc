/*
 * RxJava callback that casts each value it receives to Throwable and hands it to the activity's
 * static error logger.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogLatestErrorAction implements Action1 {

    private final CameraAlarmLogActivity activity;

    AlarmLogLatestErrorAction(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object throwable) {
        // A value that is not a Throwable makes this cast throw ClassCastException.
        CameraAlarmLogActivity.logLatestError((Throwable) throwable);
    }
}
