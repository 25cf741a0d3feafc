/*
 * Click listener that hands every click to the owning DeviceHomeFragment's showGroupManagePopup.
 * It ignores which view was clicked, so one instance can serve several views.
 */
package com.oblator.module.home;

import android.view.View;

final class DeviceHomeClickListener implements View.OnClickListener
{
    private final DeviceHomeFragment fragment;

    DeviceHomeClickListener(DeviceHomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        fragment.showGroupManagePopup();
    }
}
