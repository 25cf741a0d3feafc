/*
 * Click handler that closes the time dialog by calling dismissTimeDialog on its NightModeSetting1
 * activity, for any view.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class NightModeCancelClickListener implements View.OnClickListener {

    private final NightModeSetting1 activity;

    NightModeCancelClickListener(NightModeSetting1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.dismissTimeDialog();
    }
}
