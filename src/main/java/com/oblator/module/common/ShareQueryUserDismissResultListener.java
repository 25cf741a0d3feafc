package com.oblator.module.common;

import android.app.Activity;
import android.content.Intent;

import com.oblator.shimmer.LoadingDialog;

/**
 * Dismisses the dialog before finishing and returns RESULT_OK with an empty intent to the
 * caller.
 */
final class ShareQueryUserDismissResultListener implements LoadingDialog.DialogClickListener {

    ShareQueryUserDismissResultListener(ShareQueryUser shareQueryUser) {
        activity = shareQueryUser;
    }

    @Override
    public final void onClick(LoadingDialog loadingDialog) {
        loadingDialog.dismiss();
        activity.setResult(Activity.RESULT_OK, new Intent());
        activity.finish();
    }

    private final ShareQueryUser activity;
}
