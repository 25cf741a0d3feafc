/*
 * Click handler that calls openSceneThree on its SceneSwitchActivity, whatever view was clicked.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class SceneThreeClickListener implements View.OnClickListener {

    private final  SceneSwitchActivity activity;

    SceneThreeClickListener(SceneSwitchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openSceneThree();
    }
}
