/*
 * RxJava Action1 that discards whatever item it receives and calls the fragment's onConnectFailed
 * each time it is invoked.
 */
package com.oblator.module.home;

import rx.functions.Action1;

final class DeviceHomeConnectFailedAction implements Action1
{
    private final DeviceHomeFragment fragment;

    DeviceHomeConnectFailedAction(DeviceHomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object object)
    {
        fragment.onConnectFailed();
    }
}
