/*
 * Click listener that delegates every click to the capture activity's scanAgain method.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureScanAgainClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureScanAgainClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.scanAgain();
    }
}
