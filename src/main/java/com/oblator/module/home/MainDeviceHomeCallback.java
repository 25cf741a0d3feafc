/*
 * Rx function that discards its input and returns MainDeviceFragment.applySyncData for the
 * DeviceHomeFragment captured at construction, binding both fragments when the chain is built.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class MainDeviceHomeCallback implements Func1 {

    private final MainDeviceFragment fragment;
    private final DeviceHomeFragment homeFragment;

    MainDeviceHomeCallback(MainDeviceFragment fragment, DeviceHomeFragment homeFragment) {
        this.fragment = fragment;
        this.homeFragment = homeFragment;
    }

    @Override
    public final Object call(Object o) {
        return fragment.applySyncData(homeFragment);
    }
}
