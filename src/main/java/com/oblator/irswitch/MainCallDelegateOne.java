package com.oblator.irswitch;

// call delegate
final class MainCallDelegateOne implements rx.b.b {
	private final IrMainActivity activity;

	MainCallDelegateOne(IrMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object p) {
		// The emitted value is ignored; any emission reports a delete error.
		activity.onDeleteError();
	}
}
