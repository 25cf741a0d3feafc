package com.oblator.camera;

import android.view.View;

final class PlayVideoRecordLongClickListener implements View.OnLongClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoRecordLongClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.clearPresetOne();
	}
}
