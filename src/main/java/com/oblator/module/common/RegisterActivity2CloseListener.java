/*
 * Click listener that closes RegisterActivity2 by calling finish(), whatever view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class RegisterActivity2CloseListener implements View.OnClickListener {
    RegisterActivity2CloseListener(RegisterActivity2 registerActivity2) {
        this.activity = registerActivity2;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final RegisterActivity2 activity;
}
