/*
 * Dialog click listener that passes the dialog stored at construction, not the clicked one, to
 * FamilySetActivity's static dismissOnCancel.
 */
package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class FamilySetCancelDialogListener implements LoadingDialog.DialogClickListener {
    private final LoadingDialog dialog;

    FamilySetCancelDialogListener(LoadingDialog loadingDialog) {
        this.dialog = loadingDialog;
    }

    @Override // com.oblator.shimmer.LoadingDialog.DialogClickListener
    public final void onClick(LoadingDialog loadingDialog) {
        FamilySetActivity.dismissOnCancel(this.dialog);
    }
}
