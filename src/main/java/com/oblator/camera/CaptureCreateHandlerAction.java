/*
 * RxJava callback that ignores its input and calls createCameraHandler on the capture activity.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class CaptureCreateHandlerAction implements Action1 {

    private final CaptureActivity activity;

    CaptureCreateHandlerAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object input) {
        activity.createCameraHandler();
    }
}
