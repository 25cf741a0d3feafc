/*
 * Click listener that forwards any click to showPicDialog on the held ChangeIconActivity, ignoring
 * the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeIconPicClickListener
implements View.OnClickListener {
    private final ChangeIconActivity activity;

    ChangeIconPicClickListener(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showPicDialog();
    }
}
