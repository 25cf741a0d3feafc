package com.oblator.camera;

import android.view.View;

final class CaptureItem3ClickListener implements View.OnClickListener {

    private final CaptureActivity activity;
    private final int value;

    CaptureItem3ClickListener(CaptureActivity activity, int value) {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final void onClick(View view) {
        // The value is fixed at construction, so each view needs its own listener instance.
        activity.updateSwitchValue(value);
    }
}
