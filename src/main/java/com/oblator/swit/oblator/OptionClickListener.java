package com.oblator.swit.oblator;

import android.view.View;

final class OptionClickListener implements View.OnClickListener {
    final MenuCenterActivity activity;

    OptionClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The countdown dialog is closed before the custom PanId dialog opens with the clicked view.
        this.activity.countdownDialog.cancel();
        this.activity.showPanIdDialog(view);
    }
}
