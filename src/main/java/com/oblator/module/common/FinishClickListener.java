/*
 * Click listener that finishes the add-device-or-mutual-guide activity it holds, ignoring which
 * view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class FinishClickListener implements View.OnClickListener{

    private final AddDeviceOrMutualGuideActivity activity;

    FinishClickListener(AddDeviceOrMutualGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
