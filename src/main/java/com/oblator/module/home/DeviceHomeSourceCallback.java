/*
 * Rx function that ignores its input and returns the fragment's countsObservable result as the
 * value for the next step.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class DeviceHomeSourceCallback implements Func1 {

    private final DeviceHomeFragment fragment;

    DeviceHomeSourceCallback(DeviceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object o) {
        return fragment.countsObservable();
    }
}
