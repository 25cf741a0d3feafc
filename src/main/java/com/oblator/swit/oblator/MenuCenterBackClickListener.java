package com.oblator.swit.oblator;

import android.view.View;

final class MenuCenterBackClickListener implements View.OnClickListener {
    final MenuCenterActivity activity;

    MenuCenterBackClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Every click leaves the screen without deleting the device.
        this.activity.finishWithResult(false);
    }
}
