/*
 * Click listener that routes the click to the group manager activity's onBackClicked rather than
 * calling finish directly.
 */
package com.oblator.module.common;

import android.view.View;

final class GroupManagerBackClickListener implements View.OnClickListener {
    private final GroupManagerActivity activity;

    GroupManagerBackClickListener(GroupManagerActivity groupManagerActivity) {
        this.activity = groupManagerActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.activity.onBackClicked();
    }
}
