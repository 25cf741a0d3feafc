/*
 * Handles the positive button of the location dialog by opening the system location settings
 * screen for a result with request code 887, then dismisses the dialog.
 */
package com.oblator.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class LocationSettingsListener implements DialogInterface.OnClickListener {

	final SystemInfoUtils outer;

	final Activity activity;

	LocationSettingsListener(SystemInfoUtils systemInfoUtils, Activity activity) {
		this.outer = systemInfoUtils;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    activity.startActivityForResult(intent, 887);
	    dialog.dismiss();
	}
}
