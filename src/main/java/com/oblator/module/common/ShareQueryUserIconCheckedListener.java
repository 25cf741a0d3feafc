/*
 * Forwards each checked-state change of the compound button to ShareQueryUser.setIconFlag, passing
 * only the new state, not the button.
 */
package com.oblator.module.common;

import android.widget.CompoundButton;

final class ShareQueryUserIconCheckedListener implements CompoundButton.OnCheckedChangeListener {
    ShareQueryUserIconCheckedListener(ShareQueryUser shareQueryUser) {
        this.activity = shareQueryUser;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.setIconFlag(isChecked);
    }

    private final ShareQueryUser activity;
}
