/*
 * Click handler that passes its captured Dialog to the activity's static cancelDialog, so it keeps
 * no activity reference.
 */
package com.oblator.module.tuya;

import android.app.Dialog;
import android.view.View;

final class LockAddTempPwdDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    LockAddTempPwdDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        LockAddTempPwdActivity.cancelDialog(this.dialog);
    }
}
