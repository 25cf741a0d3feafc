/*
 * Func1 that ignores its input and returns the fragment's countsObservable, so each emission is
 * replaced by that observable.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class DeviceHomeStatusFunc implements Func1
{
    private final DeviceHomeFragment fragment;

    DeviceHomeStatusFunc(DeviceHomeFragment fragment)

    {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object object)
    {
        return fragment.countsObservable();
    }
}
