/*
 * Click listener that calls toggleAllSelect on the group edit activity when clicked, ignoring
 * which view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class GroupEditSelectAllClickListener implements View.OnClickListener {
    private final GroupEditActivity activity;

    GroupEditSelectAllClickListener(GroupEditActivity groupEditActivity) {
        this.activity = groupEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.toggleAllSelect();
    }
}
