package com.oblator.module.common;

import android.view.View;

/**
 * Forwards every click to onButtonClick on the scene screen; the view is not used.
 */
final class AddSceneButtonClickListener implements View.OnClickListener {
    AddSceneButtonClickListener(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelEdit();
    }

    private final AddSceneActivity activity;
}
