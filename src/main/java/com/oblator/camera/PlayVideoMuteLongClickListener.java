package com.oblator.camera;

import android.view.View;

final class PlayVideoMuteLongClickListener implements View.OnLongClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoMuteLongClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.clearPresetThree();
	}
}
