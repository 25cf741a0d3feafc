/*
 * Func1 that ignores its input and returns fragment.applySwitchInfos for the list captured at
 * construction, so a chain can swap its item for that result.
 */
package com.oblator.module.home;

import java.util.List;

import rx.functions.Func1;

final class DeviceHomeListFunc implements Func1
{
    private final DeviceHomeFragment fragment;
    private final List list;

    DeviceHomeListFunc(DeviceHomeFragment fragment, List list)
    {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final Object call(Object object)
    {
        return fragment.applySwitchInfos(list);
    }
}
