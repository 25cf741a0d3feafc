/*
 * Lets a view click toggle power on the RGBControlFragment given at construction; which view was
 * clicked does not matter.
 */
package com.oblator.module.tuya;

import android.view.View;

/**
 * Click handler that calls togglePower on RGBControlFragment.
 */
final class RGBControlPowerClickListener implements View.OnClickListener {

    private final RGBControlFragment fragment;

    RGBControlPowerClickListener(RGBControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's togglePower decides what power state follows.
        fragment.togglePower();
    }
}
