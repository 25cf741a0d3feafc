package com.oblator.module.home;

import rx.functions.Action1;

/**
 * Forwards any emitted item to the fragment's syncHosts.
 */
final class HomeFragmentSyncHostsAction implements Action1
{

    private final HomeFragment fragment;


    HomeFragmentSyncHostsAction(HomeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void call(Object o)
    {
        fragment.syncHosts();
    }
}
