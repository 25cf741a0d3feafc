package com.oblator.camera;

import android.view.View;

final class CaptureItem1ClickListener implements View.OnClickListener {

    private final CaptureActivity activity;
    private final int index;

    CaptureItem1ClickListener(CaptureActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void onClick(View view) {
        // The index is fixed at construction, so each view needs its own listener instance.
        activity.updateSwitchView(index);
    }
}
