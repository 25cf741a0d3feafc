/*
 * A click on the attached view calls the fragment's ptzMoveThird; the clicked view itself is
 * ignored.
 */
package com.oblator.camera;

import android.view.View;

final class PlayVideoPtzTopClickListener implements View.OnClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoPtzTopClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.ptzMoveThird();
	}
}
