/*
 * Holds an optional progress dialog. dismissLoading calls DeviceUtils.init, then dismisses and
 * drops any held dialog, so repeated calls do nothing further.
 */
package com.oblator.voice;

import android.app.ProgressDialog;

import com.oblator.utils.DeviceUtils;

public final class LoadingDialogHolder {
    private ProgressDialog loadingDialog;

    public final void dismissLoading(byte[] reply) {
        DeviceUtils.init();
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
    }
}
