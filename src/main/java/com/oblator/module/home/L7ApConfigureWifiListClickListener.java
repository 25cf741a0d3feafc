/*
 * Click listener that calls the fragment's requestWifiPermission on any click, whichever view was
 * tapped.
 */
package com.oblator.module.home;

import android.view.View;

final class L7ApConfigureWifiListClickListener implements View.OnClickListener
{
    private final L7ApConfigureFragment fragment;

    L7ApConfigureWifiListClickListener(L7ApConfigureFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        fragment.requestWifiPermission();
    }
}
