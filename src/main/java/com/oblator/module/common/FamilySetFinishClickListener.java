/*
 * Click listener that closes the family settings activity by calling finish on it; the clicked
 * view is ignored.
 */
package com.oblator.module.common;

import android.view.View;

final class FamilySetFinishClickListener implements View.OnClickListener {
    private final FamilySetActivity activity;

    FamilySetFinishClickListener(FamilySetActivity familySetActivity) {
        this.activity = familySetActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
