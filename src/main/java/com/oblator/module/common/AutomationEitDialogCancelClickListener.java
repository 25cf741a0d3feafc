/*
 * Click listener holding only a Dialog; on click it passes that dialog to the static
 * AutomationEitActivity.dismissDialog, so no activity instance is kept.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.view.View;

final class AutomationEitDialogCancelClickListener
implements View.OnClickListener {
    private final Dialog dialog;

    AutomationEitDialogCancelClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        AutomationEitActivity.dismissDialog(this.dialog);
    }
}
