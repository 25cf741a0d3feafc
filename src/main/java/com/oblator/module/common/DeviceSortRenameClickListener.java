/*
 * Click listener that opens the rename dialog by calling showRenameDialog on the device sort
 * activity; the clicked view is not used.
 */
package com.oblator.module.common;

import android.view.View;

final class DeviceSortRenameClickListener implements View.OnClickListener {
    private final DeviceSortActivity activity;

    DeviceSortRenameClickListener(DeviceSortActivity deviceSortActivity) {
        this.activity = deviceSortActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.showRenameDialog();
    }
}
