/*
 * Rx function that casts each emitted item to JSResult, so an item of another type throws
 * ClassCastException, and returns the static saveSceneResult for it.
 */
package com.oblator.module.home;

import com.oblator.model.JSResult;

import rx.functions.Func1;

final class MainSceneParseCallback implements Func1 {

    private final MainSceneFragment fragment;

    MainSceneParseCallback(MainSceneFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object o) {
        return MainSceneFragment.saveSceneResult((JSResult) o);
    }
}
