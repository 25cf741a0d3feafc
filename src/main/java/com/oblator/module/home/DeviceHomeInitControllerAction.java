/*
 * Adapts DeviceHomeFragment.initController to an RxJava Action1, so a subscription can drive it;
 * the fragment is fixed at construction.
 */
package com.oblator.module.home;

import rx.functions.Action1;

final class DeviceHomeInitControllerAction implements Action1 {

    private final DeviceHomeFragment fragment;

    DeviceHomeInitControllerAction(DeviceHomeFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ignores the input; every emission reinitialises the controller.
     */
    @Override
    public final void call(Object o) {
        fragment.initController();
    }
}
