/*
 * Click listener that opens the menu center of NewIrActivity on every click, ignoring which view
 * fired.
 */
package com.oblator.module.common;

import android.view.View;

final class NewIrMenuClickListener implements View.OnClickListener {
    NewIrMenuClickListener(NewIrActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openMenuCenter();
    }

    private final NewIrActivity activity;
}
