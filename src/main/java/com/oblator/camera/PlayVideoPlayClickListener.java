package com.oblator.camera;

import android.view.View;

final class PlayVideoPlayClickListener implements View.OnClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoPlayClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.ptzMoveFirst();
	}
}
