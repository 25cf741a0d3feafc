package com.oblator.module.tuya;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

/**
 * OK button of LockAddUserActivity's input dialog: hands the typed value and the row's group index
 * to saveInput, which closes the dialog when the value is accepted.
 */
final class LockAddUserInputOkListener implements View.OnClickListener {
    private final LockAddUserActivity activity;
    private final EditText name;
    private final int index;
    private final Dialog dialog;

    LockAddUserInputOkListener(LockAddUserActivity activity, EditText name, int index, Dialog dialog) {
        this.activity = activity;
        this.name = name;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        activity.saveInput(name, index, dialog);
    }
}
