/*
 * Click listener that ignores which view was clicked and forwards every click to
 * showConnectHintAgain on the held IrMainActivity.
 */
package com.oblator.irswitch;

import android.view.View;

// click delegate
final class ConnectHintClickListener implements View.OnClickListener {
	private final IrMainActivity activity;

	ConnectHintClickListener(IrMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.showConnectHintAgain();
	}
}
