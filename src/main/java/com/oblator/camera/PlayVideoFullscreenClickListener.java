package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's savePresetFive.
 */
final class PlayVideoFullscreenClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoFullscreenClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.savePresetFive();
    }
}
