/*
 * Click listener that calls RegisterActivity3.returnAccountResult on every click, ignoring which
 * view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class RegisterActivity3ReturnClickListener implements View.OnClickListener {
    RegisterActivity3ReturnClickListener(RegisterActivity3 registerActivity3) {
        this.activity = registerActivity3;
    }

    @Override
    public final void onClick(View view) {
        activity.returnAccountResult();
    }

    private final RegisterActivity3 activity;
}
