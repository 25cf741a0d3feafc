/*
 * Forwards each AppBarLayout offset change to the fragment's onScrollChanged. The layout argument
 * is ignored and the offset is passed unchanged.
 */
package com.oblator.module.home;

import android.support.design.widget.AppBarLayout;

final class DeviceHomeOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    private final DeviceHomeFragment fragment;

    DeviceHomeOffsetListener(DeviceHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout layout, int offset) {
        fragment.onScrollChanged(offset);
    }
}
