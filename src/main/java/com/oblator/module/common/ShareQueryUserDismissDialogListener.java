/*
 * Dismisses through the static ShareQueryUser.dismissDialog, using the LoadingDialog captured at
 * construction rather than the one handed to onClick.
 */
package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class ShareQueryUserDismissDialogListener implements LoadingDialog.DialogClickListener {
    ShareQueryUserDismissDialogListener(LoadingDialog loadingDialog) {
        this.dialog = loadingDialog;
    }

    @Override
    public final void onClick(LoadingDialog loadingDialog) {
        ShareQueryUser.dismissDialog(dialog);
    }

    private final LoadingDialog dialog;
}
