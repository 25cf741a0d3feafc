/*
 * Click listener that calls saveAndFinish on the group edit activity when clicked; the clicked
 * view is not used.
 */
package com.oblator.module.common;

import android.view.View;

final class GroupEditSaveClickListener implements View.OnClickListener {
    private final GroupEditActivity activity;

    GroupEditSaveClickListener(GroupEditActivity groupEditActivity) {
        this.activity = groupEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.saveAndFinish();
    }
}
