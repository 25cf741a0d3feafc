/*
 * Click listener that opens DeviceSortActivity for a result with request code 2, but only when
 * DeviceUtils.isIntervalElapsed returns true, so clicks that fail that check open nothing. Request
 * code 2 is the code the group manager gets back with the sort screen's result.
 */
package com.oblator.module.common;

import android.content.Intent;
import android.view.View;

import com.oblator.utils.DeviceUtils;

final class GroupManagerOpenSortClickListener implements View.OnClickListener {
    private final GroupManagerActivity activity;

    GroupManagerOpenSortClickListener(GroupManagerActivity groupManagerActivity) {
        this.activity = groupManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GroupManagerActivity groupManagerActivity = this.activity;
        if (DeviceUtils.isIntervalElapsed()) {
            groupManagerActivity.startActivityForResultWithAnim(new Intent(groupManagerActivity, DeviceSortActivity.class), 2);
        }
    }
}
