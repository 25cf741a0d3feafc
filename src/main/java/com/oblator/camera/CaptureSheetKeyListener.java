/*
 * Dialog key listener that lets the capture activity's handleSheetKey decide how each key event is
 * handled.
 */
package com.oblator.camera;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class CaptureSheetKeyListener implements DialogInterface.OnKeyListener {

    private final CaptureActivity activity;

    CaptureSheetKeyListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true from onKey marks the key as consumed, so the dialog's default handling is
        // skipped.
        return activity.handleSheetKey(event);
    }
}
