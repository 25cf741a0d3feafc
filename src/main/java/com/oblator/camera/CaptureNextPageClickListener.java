/*
 * Click listener that moves the activity's pager to page index 1, the second page, with smooth
 * scrolling.
 */
package com.oblator.camera;

import android.view.View;

final class CaptureNextPageClickListener implements View.OnClickListener {

    private final CaptureActivity activity;

    CaptureNextPageClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.pager.setCurrentItem(1, true);
    }
}
