/*
 * Forwards each checked-state change of the compound button to ShareQueryUser.setTimerFlag,
 * passing only the new state, not the button.
 */
package com.oblator.module.common;

import android.widget.CompoundButton;

final class ShareQueryUserTimerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    ShareQueryUserTimerCheckedListener(ShareQueryUser shareQueryUser) {
        this.activity = shareQueryUser;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        activity.setTimerFlag(isChecked);
    }

    private final ShareQueryUser activity;
}
