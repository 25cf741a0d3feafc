package com.oblator.swit.oblator;

import com.oblator.shimmer.LoadingDialog;

final class MenuCenterDeviceRemovedAction implements LoadingDialog.DialogClickListener {

    private final MenuCenterActivity activity;
    private final LoadingDialog device;

    MenuCenterDeviceRemovedAction(MenuCenterActivity activity, LoadingDialog device) {
        this.activity = activity;
        this.device = device;
    }

    @Override
    public final void onClick(LoadingDialog shimmerDialog) {
        MenuCenterActivity activity = this.activity;
        LoadingDialog device = this.device;
        // Uses the dialog captured at construction; the dialog passed to onClick is not used.
        activity.showServerChooser(device);
    }
}
