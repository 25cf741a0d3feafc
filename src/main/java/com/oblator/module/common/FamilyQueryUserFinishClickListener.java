/*
 * Click listener that calls finish on the member query activity, closing it with whatever result
 * was set before.
 */
package com.oblator.module.common;

import android.view.View;

final class FamilyQueryUserFinishClickListener implements View.OnClickListener {
    private final FamilyQueryUser activity;

    FamilyQueryUserFinishClickListener(FamilyQueryUser familyQueryUser) {
        this.activity = familyQueryUser;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
