package com.oblator.camera;

import android.view.View;

final class PlayVideoCaptureClickListener implements View.OnClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoCaptureClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.ptzMoveSecond();
	}
}
