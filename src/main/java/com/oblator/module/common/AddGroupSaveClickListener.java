package com.oblator.module.common;

import android.view.View;

/**
 * Delegates to saveGroup; the clicked view argument is not forwarded.
 */
final class AddGroupSaveClickListener implements View.OnClickListener {
    private final AddGroupActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        this.activity.saveGroup();
    }

    AddGroupSaveClickListener(AddGroupActivity instance) {
        this.activity = instance;
    }
}
