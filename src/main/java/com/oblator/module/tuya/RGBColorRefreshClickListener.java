package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that calls togglePower on RGBColorFragment.
 */
final class RGBColorRefreshClickListener implements View.OnClickListener {

    private final RGBColorFragment fragment;

    RGBColorRefreshClickListener(RGBColorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.togglePower();
    }
}
