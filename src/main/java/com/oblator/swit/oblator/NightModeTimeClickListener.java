package com.oblator.swit.oblator;

import android.view.View;

final class NightModeTimeClickListener implements View.OnClickListener {

    private final NightModeSetting1 activity;

    NightModeTimeClickListener(NightModeSetting1 activity) {
        this.activity = activity;
    }

    /**
     * Any click calls showTimeDialog on the activity; the view is ignored.
     */
    @Override
    public final void onClick(View view) {
        activity.showTimeDialog();
    }
}
