/*
 * Click listener for a dialog's confirm button that hands the dialog and a fixed flag to the
 * activity's dismissAndNavigate.
 */
package com.oblator.camera;

import android.app.AlertDialog;
import android.view.View;

final class CaptureDialogConfirmListener implements View.OnClickListener {

    private final CaptureActivity activity;
    private final AlertDialog dialog;
    /**
     * Fixed when the listener is built and passed through unchanged on every click, so each dialog
     * needs its own listener.
     */
    private final boolean enabled;

    CaptureDialogConfirmListener(CaptureActivity activity, AlertDialog dialog, boolean enabled) {
        this.activity = activity;
        this.dialog = dialog;
        this.enabled = enabled;
    }

    @Override
    public final void onClick(View view) {
        activity.dismissAndNavigate(dialog, enabled);
    }
}
