/*
 * Click listener for a LoadingDialog. On click it ignores the dialog passed to onClick and hands
 * the dialog captured at construction to the captured activity's showServerChooser, so that method
 * gets the dialog that was shown.
 */
package com.oblator.swit.oblator;

import com.oblator.shimmer.LoadingDialog;

final class MenuCenterServerConfirmListener implements LoadingDialog.DialogClickListener {

    private final MenuCenterActivity activity;
    private final LoadingDialog dialog;

    MenuCenterServerConfirmListener(MenuCenterActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(LoadingDialog shimmerDialog) {
        this.activity.showServerChooser(this.dialog);
    }
}
