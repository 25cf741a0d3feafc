package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's savePresetTwo.
 */
final class PlayVideoShareClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoShareClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.savePresetTwo();
    }
}
