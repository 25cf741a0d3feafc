/*
 * Action1 that ignores the emitted item and calls the fragment's resetProgress each time it fires.
 */
package com.oblator.module.home;

import rx.functions.Action1;

final class L7ApConfigureRunAction implements Action1
{
    private final L7ApConfigureFragment fragment;

    L7ApConfigureRunAction(L7ApConfigureFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void call(Object object){
        fragment.resetProgress();
    }
}
