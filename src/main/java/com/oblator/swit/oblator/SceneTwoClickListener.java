/*
 * Click handler that calls openSceneTwo on its SceneSwitchActivity for any click, without using
 * the view.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class SceneTwoClickListener implements View.OnClickListener {

    private final  SceneSwitchActivity activity;

    SceneTwoClickListener(SceneSwitchActivity activity) {
        this.activity = activity;
    }


    @Override
    public final void onClick(View view) {
        activity.openSceneTwo();
    }
}
