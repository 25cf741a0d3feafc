/*
 * Closes the temporary password list and plays a slide-out-to-the-right exit animation.
 */
package com.oblator.module.tuya;

import android.view.View;

import com.oblator.swit.oblator.R;

final class LockTempListBackClickListener implements View.OnClickListener {

    private final LockTempListActivity activity;

    LockTempListBackClickListener(LockTempListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // The transition is set right after finish so that it applies to this activity's exit.
        activity.overridePendingTransition(R.anim.slide_still, R.anim.slide_out_right);
    }
}
