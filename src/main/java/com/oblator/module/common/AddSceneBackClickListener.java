package com.oblator.module.common;

import android.view.View;

/**
 * Forwards every click of the back button to cancelEdit; the view is not used.
 */
final class AddSceneBackClickListener implements View.OnClickListener {
    AddSceneBackClickListener(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelEdit();
    }

    private final AddSceneActivity activity;
}
