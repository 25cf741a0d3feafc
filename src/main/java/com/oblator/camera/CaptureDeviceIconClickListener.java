/*
 * Click listener for a device icon in the search adapter that picks one of two dialogs from the
 * activity's hostEnabled flag.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureDeviceIconClickListener implements View.OnClickListener {

    private final CaptureActivity.SearchDeviceAdapter owner;

    CaptureDeviceIconClickListener(CaptureActivity.SearchDeviceAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The flag is read at click time, not when the listener is built, so the current value
        // decides.
        if (owner.activity.hostEnabled) {
            owner.activity.showConfigSuccessDialog(true);
        } else {
            owner.activity.showReturnDeviceDialog();
        }
    }
}
