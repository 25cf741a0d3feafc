/*
 * When the server-config dialog is dismissed, this listener notifies DialogUtils and closes the
 * keyboard for the edit field it was given.
 */
package com.oblator.module.common;

import android.content.DialogInterface;
import android.widget.EditText;

import com.oblator.utils.DialogUtils;

final class ChangeL8ServerDismissListener implements DialogInterface.OnDismissListener {
    private final ChangeL8ServerActivity activity;
    /**
     * The field whose keyboard is hidden on dismissal; the activity passes it in at construction.
     */
    private final EditText editText;

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // This runs on every dismissal, however the dialog was closed.
        DialogUtils.onDialogDismissed();
        this.activity.closeKeyBoard(this.editText);
    }

    ChangeL8ServerDismissListener(ChangeL8ServerActivity instance, EditText field) {
        this.activity = instance;
        this.editText = field;
    }
}
