package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's savePresetSix.
 */
final class PlayVideoPreset6ClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoPreset6ClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.savePresetSix();
    }
}
