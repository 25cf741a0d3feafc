/*
 * Click listener that finishes the SceneSwitchSelectActivity it was built with, closing that
 * screen without setting a result itself.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class SceneSwitchBackClickListener implements View.OnClickListener {

    final SceneSwitchSelectActivity activity;

    SceneSwitchBackClickListener(SceneSwitchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
