package com.oblator.module.common;

import com.qmuiteam.qmui.widget.dialog.b;

import java.util.List;

/**
 * OK button of the delete confirmation dialog. It holds the list collected when the dialog was
 * opened.
 */
final class DevicesManagerActivity$1 implements com.qmuiteam.qmui.widget.dialog.c.a_2 {
	final DevicesManagerActivity activity;
	final List list;


	DevicesManagerActivity$1(DevicesManagerActivity activity, List list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public final void a(b dialog, int index) {
		// Loading stays visible; deleteOnServer or the response handler hides it.
		dialog.dismiss();
		//Delete the selected switches on the server
		DevicesManagerActivity.deleteOnServer(activity, list);
	}
}
