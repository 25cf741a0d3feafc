/*
 * Cancels the activity's countdown dialog on every click, without opening any other dialog or
 * sending anything.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final MenuCenterActivity activity;

    CancelClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.countdownDialog.cancel();
    }
}
