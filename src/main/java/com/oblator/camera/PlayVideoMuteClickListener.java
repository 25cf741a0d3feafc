package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's savePresetFour.
 */
final class PlayVideoMuteClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoMuteClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.savePresetFour();
    }
}
