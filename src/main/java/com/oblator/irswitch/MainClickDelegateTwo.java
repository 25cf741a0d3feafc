package com.oblator.irswitch;

import android.view.View;

// click delegate
final class MainClickDelegateTwo implements View.OnClickListener {
	private final IrMainActivity activity;

	MainClickDelegateTwo(IrMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Ignores the clicked view; every click shows the connect hint again.
		activity.showConnectHintAgain();
	}
}
