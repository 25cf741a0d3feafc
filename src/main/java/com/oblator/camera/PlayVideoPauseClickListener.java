package com.oblator.camera;

import android.view.View;

final class PlayVideoPauseClickListener implements View.OnClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoPauseClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.ptzMoveThird();
	}
}
