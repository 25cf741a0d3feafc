package com.oblator.module.home;

import rx.functions.Func1;

final class MainDeviceNameCallback implements Func1 {

    private final String mac;
    private final MainDeviceFragment fragment;

    MainDeviceNameCallback(MainDeviceFragment fragment, String mac) {
        this.fragment = fragment;
        this.mac = mac;
    }

    /**
     * Ignores the incoming item and looks up the position of the MAC captured at construction.
     */
    @Override
    public final Object call(Object o) {
        return fragment.findDevicePosition(mac);
    }
}
