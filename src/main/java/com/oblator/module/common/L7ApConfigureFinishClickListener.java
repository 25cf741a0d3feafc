/*
 * Click listener that closes the L7ApConfigureActivity screen by calling finish on it; the clicked
 * view is not used.
 */
package com.oblator.module.common;

import android.view.View;

final class L7ApConfigureFinishClickListener implements View.OnClickListener {
    private final L7ApConfigureActivity activity;

    L7ApConfigureFinishClickListener(L7ApConfigureActivity l7ApConfigureActivity) {
        this.activity = l7ApConfigureActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.finish();
    }
}
