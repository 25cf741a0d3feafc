package com.oblator.module.home;

import rx.functions.Func1;

/**
 * Ignores its input and calls loadFamilyInfo with the flag fixed at construction.
 */
final class HomeFragmentFamilyInfoFunc implements Func1
{
    private final HomeFragment fragment;
    private final boolean flag;

    HomeFragmentFamilyInfoFunc(HomeFragment fragment, boolean flag)
    {
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public final Object call(Object object)
    {
        return fragment.loadFamilyInfo(flag);
    }
}
