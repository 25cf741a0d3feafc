/*
 * Click listener that closes NewSignUpActivity by calling finish(), whatever view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class NewSignUpCloseListener implements View.OnClickListener {
    NewSignUpCloseListener(NewSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final NewSignUpActivity activity;
}
