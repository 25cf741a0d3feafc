/*
 * Click listener that calls toggleSelectAll on the devices manager activity; the clicked view is
 * ignored, so any view can share this listener.
 */
package com.oblator.module.common;

import android.view.View;

final class DevicesManagerSelectAllClickListener implements View.OnClickListener {
    private final DevicesManagerActivity activity;

    DevicesManagerSelectAllClickListener(DevicesManagerActivity devicesManagerActivity) {
        this.activity = devicesManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.toggleSelectAll();
    }
}
