/*
 * Closes the soft keyboard for the captured text field whenever the add-temporary-password dialog
 * is dismissed, however the dismissal happens.
 */
package com.oblator.module.tuya;

import android.content.DialogInterface;
import android.widget.EditText;

final class LockAddTempPwdDismissListener implements DialogInterface.OnDismissListener {

    private final LockAddTempPwdActivity activity;
    private final EditText editText;

    LockAddTempPwdDismissListener(LockAddTempPwdActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.closeKeyBoard(editText);
    }
}
