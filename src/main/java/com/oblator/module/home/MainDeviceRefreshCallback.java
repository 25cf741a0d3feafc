/*
 * Rx action that ignores the emitted item and tells the fragment to refresh its adapter and
 * titles.
 */
package com.oblator.module.home;

import rx.functions.Action1;

final class MainDeviceRefreshCallback implements Action1 {

    private final MainDeviceFragment fragment;

    MainDeviceRefreshCallback(MainDeviceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        fragment.refreshAdapterAndTitles();
    }
}
