/*
 * Click listener that delegates every click to the capture activity's applyImageChoice method.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureRestoreIconClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureRestoreIconClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.applyImageChoice();
    }
}
