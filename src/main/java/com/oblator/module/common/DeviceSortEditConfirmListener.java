/*
 * Click listener that binds an edit text and a dialog at construction. On click it passes both to
 * the activity's saveGroupName, so that method gets the exact field and dialog this listener was
 * created with.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class DeviceSortEditConfirmListener implements View.OnClickListener {
    private final DeviceSortActivity activity;
    private final Dialog dialog;
    private final EditText editText;

    DeviceSortEditConfirmListener(DeviceSortActivity deviceSortActivity, EditText editText, Dialog dialog) {
        this.activity = deviceSortActivity;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.saveGroupName(this.editText, this.dialog);
    }
}
