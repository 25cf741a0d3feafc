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
        RGBSceneEditActivity self = activity;
        String title = self.getResources().getString(R.string.rgb_scene_chang_style);
        String cancel = self.getResources().getString(R.string.cancel);
        // The order is static, flash, breath. The handler gets choices by position, so reordering
        // changes which style is picked.
        String[] others = {self.getResources().getString(R.string.rgb_scene_speed_static),
                self.getResources().getString(R.string.rgb_scene_speed_flash),
                self.getResources().getString(R.string.rgb_scene_speed_breath)};
        new AlertView(title, null, cancel, null,
                others, self, AlertView.Style.ActionSheet, new RGBSceneEditActivity$5(self))
                .a(true).a();
    }
}
