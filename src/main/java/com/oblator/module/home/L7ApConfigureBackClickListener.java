/*
 * Click listener that moves the hosting L7ApConfigureActivity back one page. The fragment must be
 * attached to that activity type, or the cast fails.
 */
package com.oblator.module.home;

import android.view.View;

import com.oblator.module.common.L7ApConfigureActivity;

final class L7ApConfigureBackClickListener implements View.OnClickListener
{
    private final L7ApConfigureFragment fragment;

    L7ApConfigureBackClickListener(L7ApConfigureFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        ((L7ApConfigureActivity) fragment.getActivity()).showPreviousPage();
    }
}
