/*
 * Rx function that ignores its input and returns the fragment's loadGroupDevices result to the
 * next step of the chain.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class MainDevicePollCallback implements Func1 {

    private final MainDeviceFragment fragment;

    MainDevicePollCallback(MainDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object o) {
        return fragment.loadGroupDevices();
    }
}
