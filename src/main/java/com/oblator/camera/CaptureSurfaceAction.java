/*
 * RxJava callback that ignores its input and opens the camera preview on a surface holder fixed at
 * construction.
 */
package com.oblator.camera;

import android.view.SurfaceHolder;

import rx.functions.Action1;

final class CaptureSurfaceAction implements Action1 {

    private final CaptureActivity activity;
    /**
     * Captured once, so every emission opens the preview on this same surface.
     */
    private final SurfaceHolder holder;

    CaptureSurfaceAction(CaptureActivity activity, SurfaceHolder holder) {
        this.activity = activity;
        this.holder = holder;
    }

    @Override
    public final void call(Object input) {
        activity.openCameraPreview(holder);
    }
}
