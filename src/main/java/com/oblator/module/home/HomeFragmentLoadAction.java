package com.oblator.module.home;

import rx.functions.Action1;

/**
 * Forwards any emitted item to the fragment's load.
 */
final class HomeFragmentLoadAction implements Action1
{

    private final HomeFragment fragment;


    HomeFragmentLoadAction(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o)
    {
        fragment.syncHosts();
    }
}
