/*
 * Click listener that delegates every click to the capture activity's showIconPopup method.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureIconPopupClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureIconPopupClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.showIconPopup();
    }
}
