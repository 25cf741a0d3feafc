/*
 * Click listener that closes NewInputVerCodeActivity by calling finish(), whatever view was
 * clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class InputVerCodeCloseListener implements View.OnClickListener {
    InputVerCodeCloseListener(NewInputVerCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    private final NewInputVerCodeActivity activity;
}
