package com.oblator.swit.oblator;

import android.view.View;

/**
 * Forwards any click to cancelBackgroundDialog; the clicked view is ignored.
 */
final class MenuCenterBgCancelClickListener implements View.OnClickListener {

    private final MenuCenterActivity activity;

    MenuCenterBgCancelClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelBackgroundDialog();
    }
}
