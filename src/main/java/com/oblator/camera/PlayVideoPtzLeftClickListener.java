/*
 * A click on the attached view calls the fragment's ptzMoveFirst; the clicked view itself is
 * ignored.
 */
package com.oblator.camera;

import android.view.View;

final class PlayVideoPtzLeftClickListener implements View.OnClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoPtzLeftClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.ptzMoveFirst();
	}
}
