package com.oblator.camera;

import android.view.View;

final class CaptureItem2ClickListener implements View.OnClickListener {

    private final CaptureActivity activity;
    private final int mode;

    CaptureItem2ClickListener(CaptureActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // The mode is fixed at construction, so each view needs its own listener instance.
        activity.toggleSwitch(mode);
    }
}
