/*
 * Click listener that forwards any click to selectSecondIcon on the held ChangeIconActivity,
 * ignoring the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeIconSecondClickListener
implements View.OnClickListener {
    private final ChangeIconActivity activity;

    ChangeIconSecondClickListener(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.selectSecondIcon();
    }
}
