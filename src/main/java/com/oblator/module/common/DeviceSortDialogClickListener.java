/*
 * Click listener that holds one dialog and passes it to DeviceSortActivity's static cancelDialog
 * when clicked; the clicked view itself is not used.
 */
package com.oblator.module.common;

import android.app.Dialog;
import android.view.View;

final class DeviceSortDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;

    DeviceSortDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DeviceSortActivity.cancelDialog(this.dialog);
    }
}
