/*
 * Rx function that discards its input and returns whatever the fragment's createScenesObservable
 * produces, as a chained step.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class DeviceHomeDataCallback implements Func1 {

    private final DeviceHomeFragment fragment;

    DeviceHomeDataCallback(DeviceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object o) {
        return fragment.createScenesObservable();
    }
}
