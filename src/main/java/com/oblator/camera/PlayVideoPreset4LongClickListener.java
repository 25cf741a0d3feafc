/*
 * Long-click listener that returns the fragment's clearPresetFour result, which tells Android
 * whether the long click was consumed.
 */
package com.oblator.camera;

import android.view.View;

final class PlayVideoPreset4LongClickListener implements View.OnLongClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoPreset4LongClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.clearPresetFour();
	}
}
