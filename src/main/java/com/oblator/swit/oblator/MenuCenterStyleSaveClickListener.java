package com.oblator.swit.oblator;

import android.view.View;

/**
 * Forwards any click to saveUiStyle; the clicked view is ignored.
 */
final class MenuCenterStyleSaveClickListener implements View.OnClickListener {

    private final MenuCenterActivity activity;

    MenuCenterStyleSaveClickListener(MenuCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.saveUiStyle();
    }
}
