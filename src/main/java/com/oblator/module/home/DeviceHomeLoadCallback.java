/*
 * Rx action that ignores the emitted item and asks the device home fragment to reload its
 * switches.
 */
package com.oblator.module.home;

import rx.functions.Action1;

final class DeviceHomeLoadCallback implements Action1 {

    private final DeviceHomeFragment fragment;

    DeviceHomeLoadCallback(DeviceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        fragment.reloadSwitches();
    }
}
