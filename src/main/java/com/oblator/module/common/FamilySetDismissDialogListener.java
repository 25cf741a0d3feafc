/*
 * Dialog click listener that hands the dialog stored at construction to FamilySetActivity's static
 * dismissDialog, ignoring the argument onClick receives.
 */
package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class FamilySetDismissDialogListener implements LoadingDialog.DialogClickListener {
    private final LoadingDialog dialog;

    FamilySetDismissDialogListener(LoadingDialog loadingDialog) {
        this.dialog = loadingDialog;
    }

    @Override // com.oblator.shimmer.LoadingDialog.DialogClickListener
    public final void onClick(LoadingDialog loadingDialog) {
        FamilySetActivity.dismissDialog(this.dialog);
    }
}
