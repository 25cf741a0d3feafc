/*
 * Click listener that calls finish on the held ChangeDeviceNameActivity for any click, with no
 * other step before it.
 */
package com.oblator.module.common;

import android.view.View;

final class ChangeDeviceNameCloseClickListener
implements View.OnClickListener {
    private final ChangeDeviceNameActivity activity;

    ChangeDeviceNameCloseClickListener(ChangeDeviceNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
