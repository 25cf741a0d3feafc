/*
 * Action1 that ignores the emitted value and calls the activity's showGetInfoFailed each time it
 * runs.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class CaptureInfoFailedAction implements Action1 {

    private final CaptureActivity activity;

    CaptureInfoFailedAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object input) {
        activity.showGetInfoFailed();
    }
}
