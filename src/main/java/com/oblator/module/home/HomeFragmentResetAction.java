/*
 * Action1 that ignores the emitted item and calls the static HomeFragment.reset every time it is
 * invoked.
 */
package com.oblator.module.home;

import rx.functions.Action1;

final class HomeFragmentResetAction implements Action1
{

    private final HomeFragment fragment;


    HomeFragmentResetAction(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o)
    {
        HomeFragment.reset();
    }
}
