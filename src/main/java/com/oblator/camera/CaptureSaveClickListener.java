/*
 * Click listener that delegates every click to the capture activity's retryConfigure method.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureSaveClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureSaveClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.retryConfigure();
    }
}
