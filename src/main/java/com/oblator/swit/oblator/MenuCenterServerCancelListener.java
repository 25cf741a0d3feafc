/*
 * Click listener for a LoadingDialog. On click it ignores the dialog passed to onClick and hands
 * the dialog captured at construction to MenuCenterActivity.dismissChangeServerDialog.
 */
package com.oblator.swit.oblator;

import com.oblator.shimmer.LoadingDialog;

final class MenuCenterServerCancelListener implements LoadingDialog.DialogClickListener {

    private final LoadingDialog dialog;

    MenuCenterServerCancelListener(LoadingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(LoadingDialog shimmerDialog) {
        MenuCenterActivity.dismissChangeServerDialog(dialog);
    }
}
