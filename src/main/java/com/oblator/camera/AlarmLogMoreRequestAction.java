/*
 * RxJava callback that ignores the emitted value and calls sendMoreRequest on the stored alarm log
 * activity each time.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogMoreRequestAction implements Action1 {

    private final CameraAlarmLogActivity activity;

    AlarmLogMoreRequestAction(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object unused) {
        activity.sendMoreRequest();
    }
}
