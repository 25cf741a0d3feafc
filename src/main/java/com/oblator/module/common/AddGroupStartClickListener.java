package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to startAddNewGroup; the clicked view argument is not forwarded.
 */
final class AddGroupStartClickListener implements View.OnClickListener {
    private final AddGroupActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.saveGroup();
    }

    AddGroupStartClickListener(AddGroupActivity instance) {
        this.activity = instance;
    }
}
