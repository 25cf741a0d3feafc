package com.oblator.module.common;

import android.view.View;

/**
 * the row position is fixed at creation, so a click calls saveName for that row only
 */
final class ChangeDeviceNameSelectClickListener
implements View.OnClickListener {
    private final ChangeDeviceNameActivity activity;
    private final int position;

    ChangeDeviceNameSelectClickListener(ChangeDeviceNameActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        this.activity.saveName(this.position);
    }
}
