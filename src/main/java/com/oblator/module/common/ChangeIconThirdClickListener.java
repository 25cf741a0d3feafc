/*
 * Click listener that forwards any click to selectThirdIcon on the held ChangeIconActivity,
 * ignoring the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeIconThirdClickListener
implements View.OnClickListener {
    private final ChangeIconActivity activity;

    ChangeIconThirdClickListener(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.selectThirdIcon();
    }
}
