/*
 * RxJava callback that runs the static CameraAlarmLogActivity.logMoreLoaded method each time it is
 * called.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class AlarmLogMoreSentAction implements Action1 {

    private final CameraAlarmLogActivity activity;

    AlarmLogMoreSentAction(CameraAlarmLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object unused) {
        // The emitted value is ignored.
        CameraAlarmLogActivity.logMoreLoaded();
    }
}
