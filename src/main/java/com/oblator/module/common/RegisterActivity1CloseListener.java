/*
 * Click listener that closes RegisterActivity1 by calling finish(), whatever view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class RegisterActivity1CloseListener implements View.OnClickListener {
    RegisterActivity1CloseListener(RegisterActivity1 registerActivity1) {
        this.activity = registerActivity1;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final RegisterActivity1 activity;
}
