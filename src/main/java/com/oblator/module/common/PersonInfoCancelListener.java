/*
 * Click listener that cancels the activity's dialog field and then finishes PersonInfoActivity, in
 * that order.
 */
package com.oblator.module.common;

import android.view.View;

final class PersonInfoCancelListener implements View.OnClickListener {
    PersonInfoCancelListener(PersonInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dialog.cancel();
        activity.finish();
    }

    private final PersonInfoActivity activity;
}
