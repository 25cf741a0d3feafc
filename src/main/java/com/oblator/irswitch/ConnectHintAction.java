/*
 * Rx Action1 that ignores the emitted value and calls showConnectHint on the IrMainActivity it
 * holds.
 */
package com.oblator.irswitch;

import rx.functions.Action1;
// call delegate
final class ConnectHintAction implements Action1 {
	private final IrMainActivity activity;

	ConnectHintAction(IrMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object p) {
		activity.showConnectHint();
	}
}
