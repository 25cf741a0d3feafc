package com.oblator.swit.oblator;

import android.view.View;

final class SceneSwitchBackClickListener implements View.OnClickListener {

    private final  SceneSwitchActivity activity;

    SceneSwitchBackClickListener(SceneSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any click calls openSceneOne on the activity; the view is ignored.
        activity.openSceneOne();
    }
}
