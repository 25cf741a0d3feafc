/*
 * Click listener that calls RegisterActivity4.togglePasswordVisibility on every click, ignoring
 * which view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class RegisterActivity4PasswordToggleListener implements View.OnClickListener {
    RegisterActivity4PasswordToggleListener(RegisterActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.togglePasswordVisibility();
    }

    private final RegisterActivity4 activity;
}
