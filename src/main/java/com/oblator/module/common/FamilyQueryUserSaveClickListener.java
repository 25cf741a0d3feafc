/*
 * Click listener that calls savePermissions on the member query activity when clicked; the clicked
 * view is not used.
 */
package com.oblator.module.common;

import android.view.View;

final class FamilyQueryUserSaveClickListener implements View.OnClickListener {
    private final FamilyQueryUser activity;

    FamilyQueryUserSaveClickListener(FamilyQueryUser familyQueryUser) {
        this.activity = familyQueryUser;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.savePermissions();
    }
}
