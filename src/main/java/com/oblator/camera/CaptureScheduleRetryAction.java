/*
 * RxJava callback that ignores its input and calls scheduleRetry on the activity.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class CaptureScheduleRetryAction implements Action1 {

    private final CaptureActivity activity;

    CaptureScheduleRetryAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object input) {
        activity.scheduleRetry();
    }
}
