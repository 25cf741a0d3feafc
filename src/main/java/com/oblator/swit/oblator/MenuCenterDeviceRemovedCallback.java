package com.oblator.swit.oblator;

import com.oblator.shimmer.LoadingDialog;

final class MenuCenterDeviceRemovedCallback implements LoadingDialog.DialogClickListener {

    private final LoadingDialog device;

    MenuCenterDeviceRemovedCallback(LoadingDialog dialog) {
        this.device = dialog;
    }

    @Override
    public final void onClick(LoadingDialog shimmerDialog) {
        // Dismisses the dialog captured at construction, not the one passed to onClick.
        MenuCenterActivity.dismissChangeServerDialog(device);
    }
}
