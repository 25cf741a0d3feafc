package com.oblator.irswitch;

// call delegate
final class MainCallDelegateThree implements rx.b.b {
	private final IrMainActivity activity;

	MainCallDelegateThree(IrMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void call(Object p) {
		// The emitted value is ignored; any emission shows the network error.
		activity.showNetworkError();
	}
}
