/*
 * Click listener that calls finish on the held AutomationCondEditActivity for any click, without
 * calling returnResult first.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationCondEditCloseClickListener
implements View.OnClickListener {
    private final AutomationCondEditActivity activity;

    AutomationCondEditCloseClickListener(AutomationCondEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
