/*
 * Loading dialog button listener that cancels the dialog and then finishes the capture activity.
 */
package com.oblator.camera;

import com.oblator.shimmer.LoadingDialog;

final class CaptureExitDialogListener implements LoadingDialog.DialogClickListener {

    private final CaptureActivity activity;

    @Override
    public final void onClick(LoadingDialog dialog) {
        CaptureActivity captureActivity = activity;
        // Cancelling first keeps the dialog from staying open on an activity that is finishing.
        dialog.cancel();
        captureActivity.finish();
    }

    CaptureExitDialogListener(CaptureActivity activity) {
        this.activity = activity;
    }
}
