/*
 * RxJava callback that ignores its input and calls onAddSuccess on the capture activity.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class CaptureAddSuccessAction implements Action1 {

    private final CaptureActivity activity;

    CaptureAddSuccessAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object input) {
        activity.onAddSuccess();
    }
}
