/*
 * Click listener that calls RegisterActivity4.handleBack on every click, ignoring which view was
 * clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class RegisterActivity4BackClickListener implements View.OnClickListener {
    RegisterActivity4BackClickListener(RegisterActivity4 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.handleBack();
    }

    private final RegisterActivity4 activity;
}
