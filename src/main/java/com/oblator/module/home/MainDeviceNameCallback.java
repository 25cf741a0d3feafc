package com.oblator.module.home;

import rx.functions.Func1;

final class MainDeviceNameCallback implements Func1 {

    private final String name;
    private final MainDeviceFragment fragment;

    MainDeviceNameCallback(MainDeviceFragment fragment, String name) {
        this.fragment = fragment;
        this.name = name;
    }

    /**
     * Ignores the incoming item and looks up the position of the name captured at construction.
     */
    @Override
    public final Object call(Object o) {
        return fragment.findDevicePosition(name);
    }
}
