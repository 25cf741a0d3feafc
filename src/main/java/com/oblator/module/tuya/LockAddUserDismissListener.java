/*
 * Dismiss listener for a dialog that holds a text field. Whenever the dialog closes, however it
 * closes, it asks the activity to close the keyboard for that EditText.
 */
package com.oblator.module.tuya;

import android.content.DialogInterface;
import android.widget.EditText;

final class LockAddUserDismissListener implements DialogInterface.OnDismissListener {
    private final LockAddUserActivity activity;

    private final EditText editText;

    LockAddUserDismissListener(LockAddUserActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.closeKeyBoard(this.editText);
    }
}
