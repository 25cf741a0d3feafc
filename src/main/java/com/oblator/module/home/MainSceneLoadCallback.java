/*
 * Stateless Rx function used through its single static instance. It returns
 * MainSceneFragment.createLoadSceneSource() whatever the input is.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class MainSceneLoadCallback implements Func1 {

    static final Func1 instance = new MainSceneLoadCallback();

    private MainSceneLoadCallback() {
    }

    @Override
    public final Object call(Object o) {
        return MainSceneFragment.createLoadSceneSource();
    }
}
