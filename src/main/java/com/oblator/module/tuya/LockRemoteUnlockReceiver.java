/*
 * Handles remote unlock requests from the lock library. Each request with non-zero seconds sets
 * the state to 1 and opens one blocking YES/NO dialog, whose answer goes to replyRemoteUnlock.
 */
package com.oblator.module.tuya;

import android.app.AlertDialog;

import com.oblator.utils.DeviceUtils;
import com.tuya.smart.optimus.lock.api.callback.RemoteUnlockListener;

/**
 * Asks the user whether to allow a remote unlock. Callbacks with seconds equal to 0 are ignored.
 */
final class LockRemoteUnlockReceiver implements RemoteUnlockListener {

    private final LockRemoteOpenActivity activity;

    LockRemoteUnlockReceiver(LockRemoteOpenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(String devId, int seconds) {
        LockRemoteOpenActivity self = activity;
        if (seconds != 0) {
            // The dialogShowing flag keeps repeated requests from stacking dialogs. It is set to
            // true below, and nothing in this class sets it back.
            if (!self.dialogShowing) {
                self.updateState(1);
                DeviceUtils.init();
                // The flag is checked again after updateState(1), so a dialog shown during that
                // call is not opened twice.
                if (self.dialogShowing) {
                    return;
                }
                self.dialogShowing = true;
                AlertDialog.Builder dialog = new AlertDialog.Builder(self);
                // Because the dialog cannot be cancelled and ignores taps outside it, the only way
                // out is YES or NO. Each button sends its answer to replyRemoteUnlock.
                dialog.setMessage("Whether to allow remote unlocking?")
                        .setPositiveButton("YES", (d, which) -> self.replyRemoteUnlock(true))
                        .setNegativeButton("NO", (d, which) -> self.replyRemoteUnlock(false))
                        .setCancelable(false);
                AlertDialog dialogCreated = dialog.create();
                dialogCreated.setCanceledOnTouchOutside(false);
                dialogCreated.show();
            }
        }
    }
}
