/*
 * Click listener that leaves the device search by calling exitSearch on its activity; the clicked
 * view is not used.
 */
package com.oblator.module.common;

import android.view.View;

final class DeviceSearchClickListener implements View.OnClickListener {
    private final DeviceSearchActivity activity;

    DeviceSearchClickListener(DeviceSearchActivity deviceSearchActivity) {
        this.activity = deviceSearchActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.exitSearch();
    }
}
