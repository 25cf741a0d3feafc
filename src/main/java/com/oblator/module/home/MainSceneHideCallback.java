/*
 * Rx action that ignores the emitted value and has the scene fragment show its server-failed state
 * on every call.
 */
package com.oblator.module.home;

import rx.functions.Action1;

final class MainSceneHideCallback implements Action1 {

    private final MainSceneFragment fragment;

    MainSceneHideCallback(MainSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        fragment.showServerFailed();
    }
}
