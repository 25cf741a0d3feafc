/*
 * Click listener that forwards every click to the fragment's onEmptyViewClick, ignoring which view
 * was tapped.
 */
package com.oblator.module.home;

import android.view.View;

final class DeviceHomeRefreshClickListener implements View.OnClickListener
{
    private final DeviceHomeFragment fragment;

    DeviceHomeRefreshClickListener(DeviceHomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        fragment.onEmptyViewClick();
    }
}
