package com.oblator.swit.oblator;

import com.oblator.shimmer.LoadingDialog;

final class MenuCenterDeviceAddedAction implements LoadingDialog.DialogClickListener {

    private final MenuCenterActivity activity;
    private final LoadingDialog device;

    MenuCenterDeviceAddedAction(MenuCenterActivity activity, LoadingDialog device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final void onClick(LoadingDialog shimmerDialog) {
        MenuCenterActivity activity = this.activity;
        LoadingDialog device = this.device;
        // Uses the dialog captured at construction; the shimmerDialog passed to onClick is not
        // used.
        activity.syncTimeZone(device);
    }
}
