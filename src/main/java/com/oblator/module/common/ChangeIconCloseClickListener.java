/*
 * Click listener that calls finish on the held ChangeIconActivity for any click, ignoring the
 * clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeIconCloseClickListener
implements View.OnClickListener {
    private final ChangeIconActivity activity;

    ChangeIconCloseClickListener(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
