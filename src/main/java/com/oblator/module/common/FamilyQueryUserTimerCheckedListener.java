/*
 * Checked-change listener that passes each new checked state to setTimerPermission on the member
 * query activity; the button that changed is not passed along, only the boolean.
 */
package com.oblator.module.common;

import android.widget.CompoundButton;

final class FamilyQueryUserTimerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final FamilyQueryUser activity;

    FamilyQueryUserTimerCheckedListener(FamilyQueryUser familyQueryUser) {
        this.activity = familyQueryUser;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.activity.setTimerPermission(isChecked);
    }
}
