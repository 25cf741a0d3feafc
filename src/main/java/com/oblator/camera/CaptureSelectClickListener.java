package com.oblator.camera;

import android.view.View;

final class CaptureSelectClickListener implements View.OnClickListener {

    private final CaptureActivity activity;
    private final int index;

    CaptureSelectClickListener(CaptureActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // The index is fixed at construction, so each view needs its own listener instance.
        activity.updateSwitchView(index);
    }
}
