/*
 * Checked-change listener that passes the new checked state straight to setIconPermission on the
 * member query activity; only the boolean is passed, not the button.
 */
package com.oblator.module.common;

import android.widget.CompoundButton;

final class FamilyQueryUserIconCheckedListener implements CompoundButton.OnCheckedChangeListener {
    private final FamilyQueryUser activity;

    FamilyQueryUserIconCheckedListener(FamilyQueryUser familyQueryUser) {
        this.activity = familyQueryUser;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.activity.setIconPermission(isChecked);
    }
}
