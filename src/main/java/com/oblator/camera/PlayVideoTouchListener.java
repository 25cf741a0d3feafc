package com.oblator.camera;

import android.view.MotionEvent;
import android.view.View;

/**
 * Forwards every touch on the attached view to the fragment's onPanelTouch, whose return value
 * decides whether the event is consumed.
 */
final class PlayVideoTouchListener implements View.OnTouchListener
{
    private final PlayVideoFragment fragment;

    PlayVideoTouchListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        return fragment.onPanelTouch(event);
    }
}
