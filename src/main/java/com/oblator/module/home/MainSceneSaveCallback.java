/*
 * Rx function that ignores its input and sends the captured list to the host MainActivity through
 * sendSceneDetails. It then returns Observable.just(true), so the chain continues with a single
 * true value.
 */
package com.oblator.module.home;

import com.oblator.module.common.MainActivity;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

final class MainSceneSaveCallback implements Func1 {

    private final MainSceneFragment fragment;
    private final List list;

    @Override
    public final Object call(Object o) {
        ((MainActivity) fragment.hostActivity).sendSceneDetails(list);
        return Observable.just(true);
    }

    MainSceneSaveCallback(MainSceneFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }
}
