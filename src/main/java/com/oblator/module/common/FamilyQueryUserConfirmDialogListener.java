/*
 * Dialog click listener that closes the member query screen after the user confirms. It dismisses
 * the dialog passed to onClick rather than a stored one.
 */
package com.oblator.module.common;

import android.app.Activity;
import android.content.Intent;

import com.oblator.shimmer.LoadingDialog;

/**
 * Dismisses the dialog before finishing, then returns RESULT_OK with an empty Intent.
 */
final class FamilyQueryUserConfirmDialogListener implements LoadingDialog.DialogClickListener {
    private final FamilyQueryUser activity;

    FamilyQueryUserConfirmDialogListener(FamilyQueryUser familyQueryUser) {
        this.activity = familyQueryUser;
    }

    @Override // com.oblator.shimmer.LoadingDialog.DialogClickListener
    public final void onClick(LoadingDialog loadingDialog) {
        FamilyQueryUser familyQueryUser = this.activity;
        loadingDialog.dismiss();
        // The result has to be set before finish, because Android delivers the result it holds
        // when the activity finishes.
        familyQueryUser.setResult(Activity.RESULT_OK, new Intent());
        familyQueryUser.finish();
    }
}
