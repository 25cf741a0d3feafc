/*
 * Click listener that ignores the clicked view and calls uploadScene on the held activity each
 * time it fires.
 */
package com.oblator.module.common;

import android.view.View;

final class AddSceneSaveClickHandler implements View.OnClickListener {
    private final AddSceneActivity activity;

    AddSceneSaveClickHandler(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.uploadScene();
    }
}
