/*
 * Rx function that ignores its input and returns the device state source for the name captured at
 * construction.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class MainSceneNamedCallback implements Func1 {

    private final String name;

    MainSceneNamedCallback(String name) {
        this.name = name;
    }

    @Override
    public final Object call(Object o) {
        return MainSceneFragment.createDeviceStateSource(name);
    }
}
