/*
 * Stops the activity's countdown timer when a dialog is cancelled, so the countdown ends with the
 * dialog; a null timer is skipped.
 */
package com.oblator.swit.oblator;

import android.content.DialogInterface;

final class CountdownCancelListener implements DialogInterface.OnCancelListener {
    final MenuCenterActivity activity;

    CountdownCancelListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if(this.activity.countdownTimer != null) {
            this.activity.countdownTimer.cancel();
        }
    }
}
