/*
 * Confirm callback for a delete prompt shown as a LoadingDialog. It passes the dialog captured at
 * construction, not the one given to onClick, to the activity's confirmDelete.
 */
package com.oblator.module.tuya;

import com.oblator.shimmer.LoadingDialog;

final class LockAddUserDeleteConfirmListener implements LoadingDialog.DialogClickListener {
    private final LockAddUserActivity activity;

    private final LoadingDialog loadingIndicator;

    LockAddUserDeleteConfirmListener(LockAddUserActivity activity, LoadingDialog loadingIndicator) {
        this.activity = activity;
        this.loadingIndicator = loadingIndicator;
    }

    @Override
    public final void onClick(LoadingDialog loadingDialog) {
        this.activity.confirmDelete(this.loadingIndicator);
    }
}
