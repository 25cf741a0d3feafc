/*
 * Long-click listener that returns the fragment's clearPresetThree result, which tells Android
 * whether the long click was consumed.
 */
package com.oblator.camera;

import android.view.View;

final class PlayVideoPreset3LongClickListener implements View.OnLongClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoPreset3LongClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onLongClick(View view) {
		return fragment.clearPresetThree();
	}
}
