/*
 * Ties a view's click to one L7ApConfigureFragment, fixed in the constructor, so the view need not
 * know the fragment's method.
 */
package com.oblator.module.home;

import android.view.View;

/**
 * Any click starts configuration through the fragment's startConfigure.
 */
final class L7ApConfigureStartClickListener implements View.OnClickListener
{
    private final L7ApConfigureFragment fragment;

    L7ApConfigureStartClickListener(L7ApConfigureFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        fragment.startConfigure();
    }
}
