/*
 * Rx action that ignores the emitted value and calls the fragment's onConnectServerFailed handler
 * each time it runs.
 */
package com.oblator.module.home;

import rx.functions.Action1;

final class MainDeviceStopCallback implements Action1 {

    private final MainDeviceFragment fragment;

    MainDeviceStopCallback(MainDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        fragment.onConnectServerFailed();
    }
}
