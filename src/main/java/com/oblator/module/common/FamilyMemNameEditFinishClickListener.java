/*
 * Click listener that calls finish on the member name edit activity when clicked, closing the
 * screen without calling anything else first.
 */
package com.oblator.module.common;

import android.view.View;

final class FamilyMemNameEditFinishClickListener implements View.OnClickListener {
    private final FamilyMemNameEditActivity activity;

    FamilyMemNameEditFinishClickListener(FamilyMemNameEditActivity familyMemNameEditActivity) {
        this.activity = familyMemNameEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
