/*
 * Rx function that ignores its argument and yields the fragment's createScenesObservable result as
 * the next value in the chain.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class DeviceHomeInfoCallback implements Func1 {

    private final DeviceHomeFragment fragment;

    DeviceHomeInfoCallback(DeviceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object o) {
        return fragment.createScenesObservable();
    }
}
