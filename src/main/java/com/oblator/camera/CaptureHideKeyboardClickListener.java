/*
 * Click listener that delegates every click to the capture activity's hideKeyboardSafe method.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureHideKeyboardClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureHideKeyboardClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.hideKeyboardSafe();
    }
}
