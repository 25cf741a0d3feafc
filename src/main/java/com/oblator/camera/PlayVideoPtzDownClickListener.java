package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's ptzMoveFourth.
 */
final class PlayVideoPtzDownClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoPtzDownClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.ptzMoveFourth();
    }
}
