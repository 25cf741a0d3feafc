/*
 * On a dialog click, asks ShareQueryUser to delete the guest, passing the LoadingDialog captured
 * at construction rather than the one handed to onClick.
 */
package com.oblator.module.common;

import com.oblator.shimmer.LoadingDialog;

final class ShareQueryUserDeleteGuestListener implements LoadingDialog.DialogClickListener {

    ShareQueryUserDeleteGuestListener(ShareQueryUser shareQueryUser, LoadingDialog loadingDialog) {
        activity = shareQueryUser;
        dialog = loadingDialog;
    }

    @Override
    public final void onClick(LoadingDialog loadingDialog) {
        activity.deleteGuest(dialog);
    }

    private final ShareQueryUser activity;
    private final LoadingDialog dialog;
}
