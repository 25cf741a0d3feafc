package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's ptzMoveFourth.
 */
final class PlayVideoOptionsClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoOptionsClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.ptzMoveFourth();
    }
}
