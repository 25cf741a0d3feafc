/*
 * Func1 that ignores its input and returns DeviceHomeFragment.createGroupObservable for the value
 * captured at construction. It needs no fragment instance.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class DeviceHomeStaticFunc implements Func1
{
    private final Object object;

    DeviceHomeStaticFunc(Object object)
    {
        this.object = object;
    }

    @Override
    public final Object call(Object o)
    {
        return DeviceHomeFragment.createGroupObservable(object);
    }
}
