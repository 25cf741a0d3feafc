/*
 * Click listener that closes the group edit activity by calling finish on it, without calling
 * saveAndFinish first.
 */
package com.oblator.module.common;

import android.view.View;

final class GroupEditFinishClickListener implements View.OnClickListener {
    private final GroupEditActivity activity;

    GroupEditFinishClickListener(GroupEditActivity groupEditActivity) {
        this.activity = groupEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
