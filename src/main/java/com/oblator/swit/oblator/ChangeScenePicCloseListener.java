/*
 * Click handler that closes the held ChangeScenePicTivity by calling finish. The clicked view is
 * ignored, so any view using it closes the screen.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class ChangeScenePicCloseListener implements View.OnClickListener {
    private final ChangeScenePicTivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }

    ChangeScenePicCloseListener(final ChangeScenePicTivity activity) {
        this.activity = activity;
    }
}
