/*
 * Passes each checked-state change of the compound button straight to
 * AddSceneActivity.setShowHome, ignoring which button fired it.
 */
package com.oblator.module.common;

import android.widget.CompoundButton;

final class AddSceneCheckedListener implements CompoundButton.OnCheckedChangeListener {
    AddSceneCheckedListener(AddSceneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.setShowHome(isChecked);
    }

    private final AddSceneActivity activity;
}
