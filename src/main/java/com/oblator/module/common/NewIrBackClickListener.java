/*
 * Click listener that hands every click to NewIrActivity.goBack, ignoring the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class NewIrBackClickListener implements View.OnClickListener {
    NewIrBackClickListener(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.goBack();
    }

    private final NewIrActivity activity;
}
