/*
 * Click listener that closes an input dialog and then asks the capture activity to close the
 * keyboard for its text field.
 */
package com.oblator.camera;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class CaptureKeyboardCloseListener implements View.OnClickListener {

    private final CaptureActivity activity;
    private final Dialog dialog;
    private final EditText input;

    CaptureKeyboardCloseListener(CaptureActivity activity, Dialog dialog, EditText input) {
        this.activity = activity;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public final void onClick(View view) {
        CaptureActivity captureActivity = activity;
        Dialog currentDialog = dialog;
        EditText editText = input;
        // The dialog is cancelled before the keyboard is closed; both the dialog and the EditText
        // are fixed at construction, so one listener serves one dialog.
        currentDialog.cancel();
        captureActivity.closeKeyBoard(editText);
    }
}
