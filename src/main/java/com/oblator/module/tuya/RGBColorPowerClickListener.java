/*
 * Lets a view click toggle power on the RGBColorFragment given at construction; which view was
 * clicked does not matter.
 */
package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that calls togglePower on RGBColorFragment.
 */
final class RGBColorPowerClickListener implements View.OnClickListener {

    private final RGBColorFragment fragment;

    RGBColorPowerClickListener(RGBColorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's togglePower decides what power state follows.
        fragment.togglePower();
    }
}
