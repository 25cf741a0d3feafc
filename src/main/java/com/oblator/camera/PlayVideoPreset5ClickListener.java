package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's savePresetFive.
 */
final class PlayVideoPreset5ClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoPreset5ClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.savePresetFive();
    }
}
