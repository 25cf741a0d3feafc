/*
 * Click listener for a LoadingDialog. On click it ignores the dialog passed to onClick and gives
 * the dialog captured at construction to the static MenuCenterActivity.dismissTipDialog.
 */
package com.oblator.swit.oblator;

import com.oblator.shimmer.LoadingDialog;

final class MenuCenterTipDismissListener implements LoadingDialog.DialogClickListener {

    private final LoadingDialog dialog;

    MenuCenterTipDismissListener(LoadingDialog loadingDialog) {
        this.dialog = loadingDialog;
    }

    @Override
    public final void onClick(LoadingDialog shimmerDialog) {
        MenuCenterActivity.dismissTipDialog(dialog);
    }
}
