package com.oblator.adater;

import android.view.View;

/**
 * Forwards a click to the adapter with the device code fixed at construction.
 */
final class DeviceCodeClickListener implements View.OnClickListener {

	private final SceneGalleryAdapter adapter;
	private final int code;

	DeviceCodeClickListener(SceneGalleryAdapter adapter , int code){
		this.adapter = adapter;
		this.code = code;
	}

	@Override
	public final void onClick(View v) {
		adapter.onTextClick(code);
	}
}
