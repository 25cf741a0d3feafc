/*
 * A click on the attached view calls the fragment's ptzMoveSecond; the clicked view itself is
 * ignored.
 */
package com.oblator.camera;

import android.view.View;

final class PlayVideoPtzRightClickListener implements View.OnClickListener {
	private final PlayVideoFragment fragment;

	PlayVideoPtzRightClickListener(
			PlayVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.ptzMoveSecond();
	}
}
