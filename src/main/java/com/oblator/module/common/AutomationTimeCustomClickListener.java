/*
 * Click listener that calls applyCustomTime on the held AutomationTimeActivity whenever its view
 * is clicked, ignoring which view it was.
 */
package com.oblator.module.common;

import android.view.View;

final class AutomationTimeCustomClickListener
implements View.OnClickListener {
    private final AutomationTimeActivity activity;

    AutomationTimeCustomClickListener(AutomationTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.applyCustomTime();
    }
}
