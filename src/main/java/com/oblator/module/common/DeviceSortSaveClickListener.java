/*
 * Click listener that calls saveChanges on the device sort activity when clicked, ignoring which
 * view was clicked.
 */
package com.oblator.module.common;

import android.view.View;

final class DeviceSortSaveClickListener implements View.OnClickListener {
    private final DeviceSortActivity activity;

    DeviceSortSaveClickListener(DeviceSortActivity deviceSortActivity) {
        this.activity = deviceSortActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.saveChanges();
    }
}
