/*
 * Click listener that forwards any click to the held AutomationEitActivity's onNameClick, ignoring
 * the clicked view.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationEitNameClickListener
implements View.OnClickListener {
    private final AutomationEitActivity activity;

    AutomationEitNameClickListener(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onNameClick();
    }
}
