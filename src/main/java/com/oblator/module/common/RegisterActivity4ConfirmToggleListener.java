/*
 * Click listener that calls RegisterActivity4.toggleConfirmVisibility on every click, ignoring
 * which view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class RegisterActivity4ConfirmToggleListener implements View.OnClickListener {
    RegisterActivity4ConfirmToggleListener(RegisterActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleConfirmVisibility();
    }

    private final RegisterActivity4 activity;
}
