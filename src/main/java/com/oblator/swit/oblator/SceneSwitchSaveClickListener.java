package com.oblator.swit.oblator;

import android.view.View;

final class SceneSwitchSaveClickListener implements View.OnClickListener {

    private final  SceneSwitchActivity activity;

    SceneSwitchSaveClickListener(SceneSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any click calls openSceneThree on the activity; the view is ignored.
        activity.openSceneThree();
    }
}
