package com.oblator.camera;

import android.view.View;

final class PlayVideoTalkLongClickListener implements View.OnLongClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoTalkLongClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.clearPresetTwo();
	}
}
