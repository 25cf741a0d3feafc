/*
 * Rx action that ignores its argument and has the scene fragment reset its light state each time
 * it runs.
 */
package com.oblator.module.home;

import rx.functions.Action1;

final class MainSceneInitCallback implements Action1 {

    private final MainSceneFragment fragment;

    MainSceneInitCallback(MainSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o) {
        fragment.resetLightState();
    }
}
