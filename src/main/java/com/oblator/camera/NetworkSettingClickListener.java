/*
 * Click listener that passes every click on its view to the owning NetworkSettingActivity's
 * saveNetworkSettings.
 */
package com.oblator.camera;

import android.view.View;

final class NetworkSettingClickListener implements View.OnClickListener {
	private final NetworkSettingActivity activity;

	NetworkSettingClickListener(
			NetworkSettingActivity networksettingactivity) {
		activity = networksettingactivity;
	}

	@Override
	public final void onClick(View view) {
		activity.saveNetworkSettings();
	}
}
