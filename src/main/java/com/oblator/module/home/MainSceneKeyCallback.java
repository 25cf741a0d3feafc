/*
 * Stateless Rx function shared through one static instance. It ignores its input and returns
 * MainSceneFragment.createSceneSource().
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class MainSceneKeyCallback implements Func1 {

    static final Func1 instance = new MainSceneKeyCallback();

    private MainSceneKeyCallback() {
    }

    @Override
    public final Object call(Object o) {
        return MainSceneFragment.createSceneSource();
    }
}
