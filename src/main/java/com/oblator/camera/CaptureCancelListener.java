/*
 * Dialog cancel listener that tells the capture activity to resume scanning at once whenever the
 * dialog is cancelled.
 */
package com.oblator.camera;

import android.content.DialogInterface;

final class CaptureCancelListener implements DialogInterface.OnCancelListener {

    private final CaptureActivity activity;

    CaptureCancelListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.resumeScanNow();
    }
}
