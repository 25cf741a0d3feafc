/*
 * Click listener that calls deleteSelected on the devices manager activity when clicked; the
 * clicked view is not passed on to the activity.
 */
package com.oblator.module.common;

import android.view.View;

final class DevicesManagerDeleteClickListener implements View.OnClickListener {
    private final DevicesManagerActivity activity;

    DevicesManagerDeleteClickListener(DevicesManagerActivity devicesManagerActivity) {
        this.activity = devicesManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.deleteSelected();
    }
}
