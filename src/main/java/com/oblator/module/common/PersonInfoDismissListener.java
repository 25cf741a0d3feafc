/*
 * When the dialog is dismissed, closes the soft keyboard through PersonInfoActivity.closeKeyBoard
 * for the EditText given at construction, not for any view taken from the dialog.
 */
package com.oblator.module.common;

import android.content.DialogInterface;
import android.widget.EditText;

final class PersonInfoDismissListener implements DialogInterface.OnDismissListener {
    PersonInfoDismissListener(PersonInfoActivity activity, EditText editText) {
        this.activity = activity;
        this.inputView = editText;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        activity.closeKeyBoard(inputView);
    }

    private final PersonInfoActivity activity;
    private final EditText inputView;
}
