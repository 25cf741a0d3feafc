/*
 * Cancel callback for a LoadingDialog. It dismisses the dialog captured at construction through
 * the activity's static dismissDialog, not the dialog passed to onClick.
 */
package com.oblator.module.tuya;

import com.oblator.shimmer.LoadingDialog;

final class LockAddUserDeleteCancelListener implements LoadingDialog.DialogClickListener {
    private final LoadingDialog loadingIndicator;

    LockAddUserDeleteCancelListener(LoadingDialog loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public final void onClick(LoadingDialog loadingDialog) {
        LockAddUserActivity.dismissDialog(this.loadingIndicator);
    }
}
