/*
 * Click listener that closes the family activity by calling finish on it; the clicked view is not
 * used.
 */
package com.oblator.module.common;

import android.view.View;

final class FamilyFinishClickListener implements View.OnClickListener {
    private final FamilyActivity activity;

    FamilyFinishClickListener(FamilyActivity familyActivity) {
        this.activity = familyActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
