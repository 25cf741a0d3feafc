package com.oblator.swit.oblator;

import android.view.View;

/**
 * Forwards any click to saveUiBackground; the clicked view is ignored.
 */
final class MenuCenterBgSaveClickListener implements View.OnClickListener {

    private final MenuCenterActivity activity;

    MenuCenterBgSaveClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.saveUiBackground();
    }
}
