package com.oblator.irswitch;

// call delegate
final class MainCallDelegateTwo implements rx.b.b {
	private final IrMainActivity activity;

	MainCallDelegateTwo(IrMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object p) {
		// The emitted value is ignored; any emission shows the connect hint.
		activity.showConnectHint();
	}
}
