/*
 * Click listener that ignores the clicked view and calls finishWithResult on the held activity
 * each time it fires.
 */
package com.oblator.module.common;

import android.view.View;

final class SolarSetFinishClickHandler implements View.OnClickListener {
    private final SolarManagerSetActivity activity;

    SolarSetFinishClickHandler(SolarManagerSetActivity tab) {
        activity = tab;
    }

    @Override
    public final void onClick(View view) {
        activity.finishWithResult();
    }
}
