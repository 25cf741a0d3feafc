package com.oblator.camera;

import android.view.View;

final class CaptureModeClickListener implements View.OnClickListener {

    private final CaptureActivity activity;
    private final int mode;

    CaptureModeClickListener(CaptureActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // The mode is fixed at construction, so each view needs its own listener instance.
        activity.toggleSwitch(mode);
    }
}
