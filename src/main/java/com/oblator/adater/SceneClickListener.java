/*
 * Holds one Scene and passes it to the adapter's onSceneClick on every click, whichever view was
 * clicked.
 */
package com.oblator.adater;

import android.view.View;

import com.oblator.model.Scene;

final class SceneClickListener implements View.OnClickListener {

	private final SceneGalleryAdapter adapter;
	private final Scene scene;

	SceneClickListener(SceneGalleryAdapter adapter , Scene scene){
		this.adapter = adapter;
		this.scene = scene;
	}

	@Override
	public final void onClick(View v) {
		adapter.onSceneClick(scene);
	}
}
