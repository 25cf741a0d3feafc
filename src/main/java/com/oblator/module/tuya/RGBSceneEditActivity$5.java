package com.oblator.module.tuya;

import android.view.View;

import com.oblator.swit.oblator.R;

/**
 * Handles the style picker. Position 0 is static: it hides speed and collapses the circles to one.
 */
final class RGBSceneEditActivity$5 implements com.bigkoo.alertview.c {
    final RGBSceneEditActivity activity;

    RGBSceneEditActivity$5(RGBSceneEditActivity activity){
        this.activity = activity;
    }

    @Override
    public final void a(int position) {
        switch (position) {
            default:
                return;
            case 0:
                activity.style = 0;
                activity.styleText.setText(activity.getResources().getString(R.string.rgb_scene_speed_static));
                activity.speedLayout.setVisibility(View.GONE);
                activity.removeTv.setVisibility(View.INVISIBLE);
                activity.resetColorCircles();
                return;
            case 1:
                activity.style = 1;
                activity.styleText.setText(activity.getResources().getString(R.string.rgb_scene_speed_flash));
                activity.speedLayout.setVisibility(View.VISIBLE);
                activity.addAddButton();
                return;
            case 2:
        }
        // Only position 2 reaches this point and selects breath. Both flash and breath show speed
        // and restore the add button.
        activity.style = 2;
        activity.styleText.setText(activity.getResources().getString(R.string.rgb_scene_speed_breath));
        activity.speedLayout.setVisibility(View.VISIBLE);
        activity.addAddButton();
    }
}
