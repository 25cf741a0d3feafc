/*
 * Click listener for a LoadingDialog. On click it ignores the argument to onClick and passes the
 * dialog captured at construction to the captured activity's syncTimeZone, so the activity works
 * on that same dialog.
 */
package com.oblator.swit.oblator;

import com.oblator.shimmer.LoadingDialog;

final class MenuCenterTimeZoneConfirmListener implements LoadingDialog.DialogClickListener {

    private final MenuCenterActivity activity;
    private final LoadingDialog dialog;

    MenuCenterTimeZoneConfirmListener(MenuCenterActivity activity, LoadingDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(LoadingDialog shimmerDialog) {
        this.activity.syncTimeZone(this.dialog);
    }
}
