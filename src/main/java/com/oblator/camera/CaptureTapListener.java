package com.oblator.camera;

import android.view.View;

final class CaptureTapListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureTapListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Forwards every tap straight to the activity; the view itself is not used.
        activity.handleBack();
    }
}
