/*
 * Hands each touch on the view to SearchWifiActivity.onPasswordTouch together with the two
 * drawables fixed at construction; the view itself is not passed.
 */
package com.oblator.module.common;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

final class SearchWifiTouchListener implements View.OnTouchListener {
    SearchWifiTouchListener(SearchWifiActivity searchWifiActivity, Drawable normalDrawable, Drawable pressedDrawable) {
        this.activity = searchWifiActivity;
        this.normalDrawable = normalDrawable;
        this.pressedDrawable = pressedDrawable;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // The activity's boolean is returned as is, so it decides whether Android treats the touch
        // as consumed.
        return activity.onPasswordTouch(normalDrawable, pressedDrawable, motionEvent);
    }

    private final SearchWifiActivity activity;
    private final Drawable normalDrawable;
    private final Drawable pressedDrawable;
}
