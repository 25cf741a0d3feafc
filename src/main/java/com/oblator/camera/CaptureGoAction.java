package com.oblator.camera;

import rx.functions.Action1;

final class CaptureGoAction implements Action1 {

    private final CaptureActivity activity;

    CaptureGoAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object input) {
        // Ignores the emitted value and arms the failure timeout each time.
        activity.scheduleFailTimeout();
    }
}
