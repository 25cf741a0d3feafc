/*
 * Rx function that ignores the emitted item. It applies the L8SyncData captured at construction
 * through the fragment's applySyncItem and returns that call's result downstream.
 */
package com.oblator.module.home;

import com.oblator.model.L8SyncData;

import rx.functions.Func1;

final class DeviceSyncCallback implements Func1 {

    private final MainDeviceFragment fragment;
    private final L8SyncData syncData;

    DeviceSyncCallback(MainDeviceFragment fragment, L8SyncData syncData) {
        this.fragment = fragment;
        this.syncData = syncData;
    }

    @Override
    public final Object call(Object o) {
        return fragment.applySyncItem(syncData);
    }
}
