/*
 * Sends each touch event, with the holder given at construction, to the adapter's onHolderTouch.
 * It returns the adapter's answer as whether the touch was consumed.
 */
package com.oblator.adater;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

final class SceneTouchListener implements View.OnTouchListener {

	private final SceneGalleryAdapter adapter;
	private final RecyclerView.ViewHolder holder;

	SceneTouchListener(SceneGalleryAdapter adapter , RecyclerView.ViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		return adapter.onHolderTouch(holder , event);
	}
}
