package com.oblator.module.common;

import com.qmuiteam.qmui.widget.dialog.b;

/**
 * Cancel button of the delete confirmation dialog. It clears the loading shown by deleteSelected.
 */
final class DevicesManagerActivity$2 implements com.qmuiteam.qmui.widget.dialog.c.a_2 {
	final DevicesManagerActivity activity;
	

	DevicesManagerActivity$2(DevicesManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(b dialog, int index) {
		activity.hideLoading(1);
		dialog.dismiss();
	}
}
