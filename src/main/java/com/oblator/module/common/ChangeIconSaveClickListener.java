/*
 * Click listener that forwards any click to saveIcons on the held ChangeIconActivity, ignoring the
 * clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeIconSaveClickListener
implements View.OnClickListener {
    private final ChangeIconActivity activity;

    ChangeIconSaveClickListener(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveIcons();
    }
}
