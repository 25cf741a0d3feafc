/*
 * Lets an RxJava subscription call resetRequesting on one HomeFragment, bound once in the
 * constructor; the emitted item plays no part.
 */
package com.oblator.module.home;

import rx.functions.Action1;

/**
 * Forwards any emitted item to the fragment's resetRequesting.
 */
final class HomeFragmentResetRequestingAction implements Action1
{

    private final HomeFragment fragment;


    HomeFragmentResetRequestingAction(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o)
    {
        fragment.resetRequesting();
    }
}
