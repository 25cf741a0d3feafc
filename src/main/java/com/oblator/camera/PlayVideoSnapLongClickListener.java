package com.oblator.camera;

import android.view.View;

final class PlayVideoSnapLongClickListener implements View.OnLongClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoSnapLongClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.clearPresetFive();
	}
}
