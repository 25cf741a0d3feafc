package com.oblator.camera;

import rx.functions.Action1;

final class CaptureRefreshAction implements Action1 {

    private final CaptureActivity activity;

    CaptureRefreshAction(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object input) {
        // Ignores the emitted value and runs the add-success handling each time.
        activity.onAddSuccess();
    }
}
