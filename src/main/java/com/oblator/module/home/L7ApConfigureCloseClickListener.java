/*
 * Click listener that finishes the fragment's hostActivity on any click, closing it outright
 * instead of stepping back a page as the back listener does.
 */
package com.oblator.module.home;

import android.view.View;

final class L7ApConfigureCloseClickListener implements View.OnClickListener
{
    private final L7ApConfigureFragment fragment;

    L7ApConfigureCloseClickListener(L7ApConfigureFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        fragment.hostActivity.finish();
    }
}
