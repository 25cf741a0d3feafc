package com.oblator.swit.oblator;

import android.view.View;

/**
 * Forwards any click to confirmSecondaryCommand; the clicked view is ignored.
 */
final class MenuCenterEnrollClickListener implements View.OnClickListener {

    private final MenuCenterActivity activity;

    MenuCenterEnrollClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.saveUiBackground();
    }
}
