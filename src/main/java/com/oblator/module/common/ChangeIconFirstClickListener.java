/*
 * Click listener that forwards any click to selectFirstIcon on the held ChangeIconActivity,
 * ignoring the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeIconFirstClickListener
implements View.OnClickListener {
    private final ChangeIconActivity activity;

    ChangeIconFirstClickListener(ChangeIconActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.selectFirstIcon();
    }
}
