package com.oblator.module.home;

import rx.functions.Action1;

final class MainSceneRefreshCallback implements Action1 {

    private final MainSceneFragment fragment;

    MainSceneRefreshCallback(MainSceneFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ignores the emitted value; every emission shows the network error.
     */
    @Override
    public final void call(Object o) {
        fragment.showNetworkError();
    }
}
