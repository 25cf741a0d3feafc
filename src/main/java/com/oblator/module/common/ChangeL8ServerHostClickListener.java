/*
 * Click listener that forwards any click to showHostInput on the held ChangeL8ServerActivity,
 * ignoring the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeL8ServerHostClickListener
implements View.OnClickListener {
    private final ChangeL8ServerActivity activity;

    ChangeL8ServerHostClickListener(ChangeL8ServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showHostInput();
    }
}
