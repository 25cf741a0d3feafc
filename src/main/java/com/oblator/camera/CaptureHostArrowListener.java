/*
 * Passes a click on to the activity's toggleHostSelect, with the arrow, section layout and scroll
 * view given at construction; the clicked view itself is ignored.
 */
package com.oblator.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The arrow of the host-mode section in the naming dialog: opens or folds the section.
 */
final class CaptureHostArrowListener implements View.OnClickListener {
    /**
     * The three views are fixed for each listener, so each section needs its own instance.
     */
    private final CaptureActivity activity;
    private final ImageView arrow;
    private final LinearLayout layout;
    private final ScrollView scrollView;

    CaptureHostArrowListener(CaptureActivity activity, ImageView arrow, LinearLayout layout, ScrollView scrollView) {
        this.activity = activity;
        this.arrow = arrow;
        this.layout = layout;
        this.scrollView = scrollView;
    }

    @Override
    public final void onClick(View view) {
        activity.toggleHostSelect(arrow, layout, scrollView);
    }
}
