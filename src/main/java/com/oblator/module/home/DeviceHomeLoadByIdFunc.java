/*
 * Func1 that ignores its input and returns fragment.removeSwitchFromGroup for the device id
 * captured at construction, so the removal runs as a step in an Rx chain.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class DeviceHomeLoadByIdFunc implements Func1
{
    private final DeviceHomeFragment fragment;
    private final String deviceId;

    DeviceHomeLoadByIdFunc(DeviceHomeFragment fragment, String deviceId)

    {
        this.fragment = fragment;
        this.deviceId = deviceId;
    }

    @Override
    public final Object call(Object object)
    {
        return fragment.removeSwitchFromGroup(deviceId);
    }
}
