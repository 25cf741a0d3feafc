/*
 * Click listener that delegates every click to the capture activity's resetScan method.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureResetClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureResetClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.resetScan();
    }
}
