/*
 * Click listener that calls toggleAllOn on the group edit activity when clicked; the clicked view
 * is ignored.
 */
package com.oblator.module.common;

import android.view.View;

final class GroupEditAllOnClickListener implements View.OnClickListener {
    private final GroupEditActivity activity;

    GroupEditAllOnClickListener(GroupEditActivity groupEditActivity) {
        this.activity = groupEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.toggleAllOn();
    }
}
