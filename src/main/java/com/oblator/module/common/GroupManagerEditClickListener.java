/*
 * Click listener that calls toggleEditMode on the group manager activity on each click; the
 * clicked view is not used.
 */
package com.oblator.module.common;

import android.view.View;

final class GroupManagerEditClickListener implements View.OnClickListener {
    private final GroupManagerActivity activity;

    GroupManagerEditClickListener(GroupManagerActivity groupManagerActivity) {
        this.activity = groupManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.toggleEditMode();
    }
}
