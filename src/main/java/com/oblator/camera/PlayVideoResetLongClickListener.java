package com.oblator.camera;

import android.view.View;

final class PlayVideoResetLongClickListener implements View.OnLongClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoResetLongClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.clearPresetSix();
	}
}
