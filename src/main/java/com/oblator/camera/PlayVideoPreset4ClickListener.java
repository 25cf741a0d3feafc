package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's savePresetFour.
 */
final class PlayVideoPreset4ClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoPreset4ClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.savePresetFour();
    }
}
