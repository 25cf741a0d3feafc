package com.oblator.swit.oblator;

import com.oblator.shimmer.LoadingDialog;

final class MenuCenterDeviceAddedCallback implements LoadingDialog.DialogClickListener {

    private final LoadingDialog device;

    MenuCenterDeviceAddedCallback(LoadingDialog loadingDialog) {
        this.device = loadingDialog;
    }

    @Override
    public final void onClick(LoadingDialog shimmerDialog) {
        // Acts on the dialog captured at construction, not the shimmerDialog passed in.
        MenuCenterActivity.dismissTipDialog(device);
    }
}
