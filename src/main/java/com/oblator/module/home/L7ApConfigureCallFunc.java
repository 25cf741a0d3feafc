/*
 * Func1 that ignores its input and returns the fragment's createConnectObservable, so the
 * observable is created only when the chain reaches this step.
 */
package com.oblator.module.home;

import rx.functions.Func1;

final class L7ApConfigureCallFunc implements Func1
{
    private final L7ApConfigureFragment fragment;

    L7ApConfigureCallFunc(L7ApConfigureFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final Object call(Object object)
    {
        return fragment.createConnectObservable();
    }
}
