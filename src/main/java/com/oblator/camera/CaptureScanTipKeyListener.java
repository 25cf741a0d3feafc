/*
 * Dialog key listener that lets the capture activity's handleScanKey decide how each key event is
 * handled.
 */
package com.oblator.camera;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CaptureScanTipKeyListener implements DialogInterface.OnKeyListener {

    private final CaptureActivity activity;

    CaptureScanTipKeyListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true from onKey marks the key as consumed, so the dialog's default handling is
        // skipped.
        return activity.handleScanKey(event);
    }
}
