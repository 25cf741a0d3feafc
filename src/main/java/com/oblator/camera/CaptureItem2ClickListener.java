package com.oblator.camera;

import android.view.View;

final class CaptureItem2ClickListener implements View.OnClickListener {

    private final CaptureActivity activity;
    private final int kind;

    CaptureItem2ClickListener(CaptureActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // The kind is fixed at construction, so each view needs its own listener instance.
        activity.toggleSwitch(kind);
    }
}
