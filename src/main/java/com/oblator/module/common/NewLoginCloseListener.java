/*
 * Click listener that closes NewLoginActivity by calling finish(), whatever view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class NewLoginCloseListener implements View.OnClickListener {
    NewLoginCloseListener(NewLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final NewLoginActivity activity;
}
