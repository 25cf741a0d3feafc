/*
 * Toggle listener that passes the new checked state straight to the capture activity's
 * setHostEnabled method on every change.
 */
package com.oblator.camera;

import android.widget.CompoundButton;

final class CaptureCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final CaptureActivity activity;

    CaptureCheckedChangeListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setHostEnabled(checked);
    }
}
