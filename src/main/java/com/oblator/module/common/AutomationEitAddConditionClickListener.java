/*
 * Click listener that starts AutomationConDAddActivity from the held AutomationEitActivity through
 * startActivityForResultWithAnim, passing request code 2 for the result that comes back.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.view.View;

final class AutomationEitAddConditionClickListener
implements View.OnClickListener {
    private final AutomationEitActivity activity;

    AutomationEitAddConditionClickListener(AutomationEitActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.startActivityForResultWithAnim(new Intent(this.activity, AutomationConDAddActivity.class), 2);
    }
}
