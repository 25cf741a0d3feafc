package com.oblator.camera;

import android.view.View;

final class CaptureSwitchClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureSwitchClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Hides the keyboard on click; the clicked view is not used.
        activity.hideKeyboardSafe();
    }
}
