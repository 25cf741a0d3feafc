/*
 * Rx Action1 whose call discards its argument and invokes onDeleteError on the IrMainActivity
 * given at construction.
 */
package com.oblator.irswitch;

import rx.functions.Action1;
// call delegate
final class SwitchDeleteErrorAction implements Action1 {
	private final IrMainActivity activity;

	SwitchDeleteErrorAction(IrMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object p) {
		activity.onDeleteError();
	}
}
