/*
 * Action1 that ignores the emitted value and calls the activity's initCameraSurface each time it
 * runs.
 */
package com.oblator.camera;

import rx.functions.Action1;

final class CaptureInitSurfaceAction implements Action1 {

    private final CaptureActivity activity;

    CaptureInitSurfaceAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object input) {
        activity.initCameraSurface();
    }
}
