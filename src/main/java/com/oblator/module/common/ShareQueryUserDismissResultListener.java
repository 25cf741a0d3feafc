package com.oblator.module.common;

import android.content.Intent;

import com.oblator.shimmer.LoadingDialog;

/**
 * Dismisses the dialog before finishing and returns RESULT_OK (-1) with an empty intent to the
 * caller.
 */
final class ShareQueryUserDismissResultListener implements LoadingDialog.DialogClickListener {

    ShareQueryUserDismissResultListener(ShareQueryUser shareQueryUser) {
        activity = shareQueryUser;
    }

    @Override
    public final void onClick(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        activity.setResult(-1, new Intent());
        activity.finish();
    }

    private final ShareQueryUser activity;
}
