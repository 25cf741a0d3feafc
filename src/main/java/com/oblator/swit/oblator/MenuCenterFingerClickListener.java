package com.oblator.swit.oblator;

import android.view.View;

/**
 * Forwards any click to cancelStyleDialog, ignoring the clicked view.
 */
final class MenuCenterFingerClickListener implements View.OnClickListener {

    private final MenuCenterActivity activity;

    MenuCenterFingerClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelStyleDialog();
    }
}
