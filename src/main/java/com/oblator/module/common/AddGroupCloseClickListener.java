/*
 * Click handler that hides the soft keyboard for the group-name field and then finishes the
 * add-group screen.
 */
package com.oblator.module.common;

import android.view.View;

final class AddGroupCloseClickListener implements View.OnClickListener {
    private final AddGroupActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The keyboard is closed before finish is called.
        this.activity.closeKeyBoard(this.activity.nameEdit);
        this.activity.finish();
    }

    AddGroupCloseClickListener(AddGroupActivity instance) {
        this.activity = instance;
    }
}
