/*
 * Shows an action sheet for picking a lighting style: static, flash or breath. StylePickedListener
 * then writes the choice to the editor's style field and updates the editor's views. Static hides
 * the speed controls and resets the color circles. Flash and breath show the speed controls and
 * add an add button.
 */
package com.oblator.module.tuya;

import android.view.View;

import com.bigkoo.alertview.AlertView;
import com.oblator.swit.oblator.R;

final class RGBSceneEditStyleClickListener implements View.OnClickListener {

    private final RGBSceneEditActivity activity;

    RGBSceneEditStyleClickListener(RGBSceneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String title = activity.getResources().getString(R.string.rgb_scene_chang_style);
        String cancel = activity.getResources().getString(R.string.cancel);
        // The order of this array gives the positions StylePickedListener switches on: 0 static, 1
        // flash, 2 breath.
        String[] others = {activity.getResources().getString(R.string.rgb_scene_speed_static),
                activity.getResources().getString(R.string.rgb_scene_speed_flash),
                activity.getResources().getString(R.string.rgb_scene_speed_breath)};
        new AlertView(title, null, cancel, null,
                others, activity, AlertView.Style.ActionSheet, new StylePickedListener(activity))
                .setCancelable(true).show();
    }

    static final class StylePickedListener implements com.bigkoo.alertview.OnItemClickListener {
        final RGBSceneEditActivity activity;

        StylePickedListener(RGBSceneEditActivity activity){
            this.activity = activity;
        }

        @Override
        public final void onItemClick(Object o, int position) {
            // Any position other than 0, 1 or 2 returns without changing the style.
            switch (position) {
                default:
                    return;
                case 0:
                    activity.style = 0;
                    activity.styleText.setText(activity.getResources().getString(R.string.rgb_scene_speed_static));
                    activity.speedLayout.setVisibility(View.GONE);
                    // Static also hides the remove view, but with INVISIBLE, so it still takes up
                    // layout space.
                    activity.removeTv.setVisibility(View.INVISIBLE);
                    activity.resetColorCircles();
                    return;
                case 1:
                    activity.style = 1;
                    activity.styleText.setText(activity.getResources().getString(R.string.rgb_scene_speed_flash));
                    activity.speedLayout.setVisibility(View.VISIBLE);
                    activity.addAddButton();
                    return;
                // Case 2 has no statements and leaves the switch, reaching the shared code below.
                // Flash and breath differ only in the style value and the label.
                case 2:
            }
            activity.style = 2;
            activity.styleText.setText(activity.getResources().getString(R.string.rgb_scene_speed_breath));
            activity.speedLayout.setVisibility(View.VISIBLE);
            activity.addAddButton();
        }
    }
}
