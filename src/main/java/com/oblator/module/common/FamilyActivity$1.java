package com.oblator.module.common;

import com.qmuiteam.qmui.widget.dialog.b;

/**
 * OK button of the system-time error dialog. It only dismisses; loading was already hidden before
 * the dialog was shown.
 */
final class FamilyActivity$1 implements com.qmuiteam.qmui.widget.dialog.c.a_2 {
	final FamilyActivity activity;

	FamilyActivity$1(FamilyActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void a(b dialog, int index) {
		dialog.dismiss();
	}
}
