/*
 * Click listener that forwards any click to showPasswordInput on the held ChangeL8ServerActivity,
 * ignoring the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeL8ServerPasswordClickListener
implements View.OnClickListener {
    private final ChangeL8ServerActivity activity;

    ChangeL8ServerPasswordClickListener(ChangeL8ServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showPasswordInput();
    }
}
