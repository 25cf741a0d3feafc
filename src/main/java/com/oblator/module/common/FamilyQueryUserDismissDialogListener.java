/*
 * Dialog click listener that ignores the dialog passed to onClick and hands the one stored at
 * construction to FamilyQueryUser's static dismissDialog.
 */
package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class FamilyQueryUserDismissDialogListener implements LoadingDialog.DialogClickListener {
    private final LoadingDialog dialog;

    FamilyQueryUserDismissDialogListener(LoadingDialog loadingDialog) {
        this.dialog = loadingDialog;
    }

    @Override // com.oblator.shimmer.LoadingDialog.DialogClickListener
    public final void onClick(LoadingDialog loadingDialog) {
        FamilyQueryUser.dismissDialog(this.dialog);
    }
}
