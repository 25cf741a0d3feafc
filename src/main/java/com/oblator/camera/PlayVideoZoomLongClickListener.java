package com.oblator.camera;

import android.view.View;

final class PlayVideoZoomLongClickListener implements View.OnLongClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoZoomLongClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.clearPresetFour();
	}
}
