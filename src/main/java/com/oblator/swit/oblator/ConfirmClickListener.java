package com.oblator.swit.oblator;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final MenuCenterActivity activity;

    ConfirmClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The countdown dialog is closed before the code dialog opens with the clicked view.
        this.activity.countdownDialog.cancel();
        this.activity.showNewVCodeDialog(view);
    }
}
