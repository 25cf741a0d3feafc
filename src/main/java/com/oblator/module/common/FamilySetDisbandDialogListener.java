/*
 * Dialog click listener that calls disbandFamily on the family settings activity with the dialog
 * stored at construction. The dialog argument that onClick receives is ignored.
 */
package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class FamilySetDisbandDialogListener implements LoadingDialog.DialogClickListener {
    private final FamilySetActivity activity;
    private final LoadingDialog dialog;

    FamilySetDisbandDialogListener(FamilySetActivity familySetActivity, LoadingDialog loadingDialog) {
        this.activity = familySetActivity;
        this.dialog = loadingDialog;
    }

    @Override // com.oblator.shimmer.LoadingDialog.DialogClickListener
    public final void onClick(LoadingDialog loadingDialog) {
        this.activity.disbandFamily(this.dialog);
    }
}
