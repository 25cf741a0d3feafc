/*
 * A long press on the attached view calls the fragment's clearPresetFive, and its boolean result
 * tells Android whether the press was consumed.
 */
package com.oblator.camera;

import android.view.View;

final class PlayVideoPreset5LongClickListener implements View.OnLongClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoPreset5LongClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.clearPresetFive();
	}
}
