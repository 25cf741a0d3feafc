/*
 * Rx Action1 whose call discards its argument and invokes showNetworkError on the IrMainActivity
 * given at construction.
 */
package com.oblator.irswitch;

import rx.functions.Action1;
// call delegate
final class NetworkErrorAction implements Action1 {
	private final IrMainActivity activity;

	NetworkErrorAction(IrMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object p) {
		activity.showNetworkError();
	}
}
