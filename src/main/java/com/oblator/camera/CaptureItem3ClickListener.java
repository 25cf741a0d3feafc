package com.oblator.camera;

import android.view.View;

final class CaptureItem3ClickListener implements View.OnClickListener {

    private final CaptureActivity activity;
    private final int kind;

    CaptureItem3ClickListener(CaptureActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The kind is fixed at construction, so each view needs its own listener instance.
        activity.updateSwitchValue(kind);
    }
}
