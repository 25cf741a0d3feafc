package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's savePresetOne.
 */
final class PlayVideoPreset1ClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoPreset1ClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.savePresetOne();
    }
}
