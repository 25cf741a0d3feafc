package com.oblator.swit.oblator;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final MenuCenterActivity activity;

    ConfirmClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The countdown dialog is closed before access$7000 runs with the clicked view.
        this.activity.countdownDialog.cancel();
        MenuCenterActivity.access$7000(this.activity, view);
    }
}
