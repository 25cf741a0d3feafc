/*
 * Click listener holding only a Dialog; any click passes it to the static
 * ChangeL8ServerActivity.dismissDialog, so no activity instance is kept.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.view.View;

final class ChangeL8ServerDialogCancelListener
implements View.OnClickListener {
    private final Dialog dialog;

    ChangeL8ServerDialogCancelListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        ChangeL8ServerActivity.dismissDialog(this.dialog);
    }
}
