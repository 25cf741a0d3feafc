/*
 * Click listener that advances the hosting L7ApConfigureActivity to its next page. The fragment
 * must be attached to that activity type.
 */
package com.oblator.module.home;

import android.view.View;

import com.oblator.module.common.L7ApConfigureActivity;
import com.oblator.utils.DeviceUtils;

final class L7ApConfigureNextClickListener implements View.OnClickListener{

    private final L7ApConfigureFragment fragment;

    L7ApConfigureNextClickListener(L7ApConfigureFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        // Clicks that arrive while DeviceUtils.isIntervalElapsed returns false are dropped with no
        // effect.
        if (DeviceUtils.isIntervalElapsed())
        {
            ((L7ApConfigureActivity)fragment.getActivity()).showNextPage();
        }
    }
}
