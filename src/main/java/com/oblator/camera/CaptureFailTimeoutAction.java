/*
 * RxJava callback that ignores its input and calls scheduleFailTimeout on the capture activity.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class CaptureFailTimeoutAction implements Action1 {

    private final CaptureActivity activity;

    CaptureFailTimeoutAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object input) {
        activity.scheduleFailTimeout();
    }
}
