/*
 * Click handler that calls SceneSwitchSelectActivity.saveBinding on every click. The clicked view
 * is ignored, so any view it is attached to triggers the save.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class SceneSwitchSelectClickListener implements View.OnClickListener {
    private final SceneSwitchSelectActivity activity;

    SceneSwitchSelectClickListener(final SceneSwitchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveBinding();
    }
}
