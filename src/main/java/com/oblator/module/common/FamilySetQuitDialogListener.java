/*
 * Dialog click listener that calls quitFamily on the family settings activity with the dialog
 * stored at construction; the dialog given to onClick is not used.
 */
package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class FamilySetQuitDialogListener implements LoadingDialog.DialogClickListener {
    private final FamilySetActivity activity;
    private final LoadingDialog dialog;

    FamilySetQuitDialogListener(FamilySetActivity familySetActivity, LoadingDialog loadingDialog) {
        this.activity = familySetActivity;
        this.dialog = loadingDialog;
    }

    @Override // com.oblator.shimmer.LoadingDialog.DialogClickListener
    public final void onClick(LoadingDialog loadingDialog) {
        this.activity.quitFamily(this.dialog);
    }
}
