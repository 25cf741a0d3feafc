/*
 * Dialog click listener that calls removeMemberFromFamily on the member query activity with the
 * dialog stored at construction. The dialog passed to onClick is not used, so the activity acts on
 * that stored dialog.
 */
package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class FamilyQueryUserShowDialogListener implements LoadingDialog.DialogClickListener {
    private final FamilyQueryUser activity;
    private final LoadingDialog dialog;

    FamilyQueryUserShowDialogListener(FamilyQueryUser familyQueryUser, LoadingDialog loadingDialog) {
        this.activity = familyQueryUser;
        this.dialog = loadingDialog;
    }

    @Override // com.oblator.shimmer.LoadingDialog.DialogClickListener
    public final void onClick(LoadingDialog loadingDialog) {
        this.activity.removeMemberFromFamily(this.dialog);
    }
}
