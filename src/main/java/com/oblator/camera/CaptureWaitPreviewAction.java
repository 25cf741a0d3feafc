/*
 * RxJava callback that ignores its input and calls waitForPreview on the activity.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class CaptureWaitPreviewAction implements Action1 {

    private final CaptureActivity activity;

    CaptureWaitPreviewAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object input) {
        activity.waitForPreview();
    }
}
