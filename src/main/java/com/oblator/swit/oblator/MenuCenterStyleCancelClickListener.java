package com.oblator.swit.oblator;

import android.view.View;

/**
 * Forwards any click to cancelStyleDialog, ignoring the clicked view.
 */
final class MenuCenterStyleCancelClickListener implements View.OnClickListener {

    private final MenuCenterActivity activity;

    MenuCenterStyleCancelClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelStyleDialog();
    }
}
