/*
 * Click listener built with the activity, an EditText and a Dialog; a click ignores the clicked
 * view and passes the EditText and the Dialog, in that order, to the activity's confirmName.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

final class AutomationEitNameConfirmClickListener
implements View.OnClickListener {
    private final AutomationEitActivity activity;
    private final EditText editText;
    private final Dialog dialog;

    AutomationEitNameConfirmClickListener(AutomationEitActivity activity, EditText editText, Dialog dialog) {
        this.activity = activity;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.activity.confirmName(this.editText, this.dialog);
    }
}
