/*
 * Confirm-button handler for an input dialog. On click it passes the captured EditText and Dialog
 * to the activity's saveInput, which does the work, so each instance is tied to one dialog.
 */
package com.oblator.module.tuya;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class LockAddTempPwdConfirmListener implements View.OnClickListener {
    private final LockAddTempPwdActivity activity;
    private final EditText editText;
    private final Dialog dialog;

    LockAddTempPwdConfirmListener(LockAddTempPwdActivity activity, EditText editText, Dialog dialog) {
        this.activity = activity;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveInput(editText, dialog);
    }
}
