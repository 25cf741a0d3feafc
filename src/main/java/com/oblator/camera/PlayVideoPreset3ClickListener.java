package com.oblator.camera;

import android.view.View;

/**
 * Any click on the attached view runs the fragment's savePresetThree.
 */
final class PlayVideoPreset3ClickListener implements View.OnClickListener
{
    private final PlayVideoFragment fragment;

    PlayVideoPreset3ClickListener(PlayVideoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.savePresetThree();
    }
}
