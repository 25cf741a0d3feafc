package com.oblator.adater;

import android.view.View;

/**
 * Forwards a click to the adapter with the position fixed at construction.
 */
final class ScenePositionClickListener implements View.OnClickListener {

	private final SceneGalleryAdapter adapter;
	private final int position;

	ScenePositionClickListener(SceneGalleryAdapter adapter , int position){
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View v) {
		adapter.onTextClick(position);
	}
}
