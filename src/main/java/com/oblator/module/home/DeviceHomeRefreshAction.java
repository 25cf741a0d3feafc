package com.oblator.module.home;

import rx.functions.Action1;

/**
 * Forwards any emitted item to the fragment's onReconnect.
 */
final class DeviceHomeRefreshAction implements Action1
{
    private final DeviceHomeFragment fragment;

    DeviceHomeRefreshAction(DeviceHomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object object)
    {
        fragment.onReconnect();
    }
}
