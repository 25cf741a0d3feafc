/*
 * Click handler that calls confirmTimeSelection on its NightModeSetting1 activity and ignores the
 * clicked view.
 */
package com.oblator.swit.oblator;

import android.view.View;

final class NightModeOkClickListener implements View.OnClickListener {

    private final NightModeSetting1 activity;

    NightModeOkClickListener(NightModeSetting1 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.confirmTimeSelection();
    }
}
