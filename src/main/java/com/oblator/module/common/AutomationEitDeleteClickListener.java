/*
 * Click listener that forwards any click to onDeleteClick on the held AutomationEitActivity,
 * ignoring which view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationEitDeleteClickListener
implements View.OnClickListener {
    private final AutomationEitActivity activity;

    AutomationEitDeleteClickListener(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onDeleteClick();
    }
}
