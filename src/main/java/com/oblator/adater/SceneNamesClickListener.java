/*
 * Holds a names array and passes it to the adapter's onGroupClick on every click, ignoring the
 * clicked view.
 */
package com.oblator.adater;

import android.view.View;

final class SceneNamesClickListener implements View.OnClickListener {

	private final SceneGalleryAdapter adapter;
	private final String[] names;

	SceneNamesClickListener(SceneGalleryAdapter adapter , String[] names){
		this.adapter = adapter;
		this.names = names;
	}

	@Override
	public final void onClick(View v) {
		adapter.onGroupClick(names);
	}
}
