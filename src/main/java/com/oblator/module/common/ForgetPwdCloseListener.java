/*
 * Click listener that closes NewForgetPwdActivity by calling finish(), whatever view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class ForgetPwdCloseListener implements View.OnClickListener {
    ForgetPwdCloseListener(NewForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final NewForgetPwdActivity activity;
}
