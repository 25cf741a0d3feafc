/*
 * Click listener that delegates every click to the capture activity's handleBack method.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureBackClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureBackClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleBack();
    }
}
