/*
 * Click listener that delegates every click to the capture activity's cancelSheet method.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureCancelSheetClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureCancelSheetClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelSheet();
    }
}
