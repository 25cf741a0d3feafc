package com.oblator.swit.oblator;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    final MenuCenterActivity activity;

    OptionClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The countdown dialog is closed before access$4100 runs with the clicked view.
        this.activity.countdownDialog.cancel();
        MenuCenterActivity.access$4100(this.activity, view);
    }
}
