/*
 * Click listener that calls NewSignUpActivity.cancelPending on every click, ignoring which view
 * was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class NewSignUpCancelPendingListener implements View.OnClickListener {
    NewSignUpCancelPendingListener(NewSignUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.cancelPending();
    }

    private final NewSignUpActivity activity;
}
