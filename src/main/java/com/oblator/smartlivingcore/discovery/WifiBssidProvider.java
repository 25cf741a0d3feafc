/*
 * Returns the BSSID of the joined access point, or null when wifi is not connected.
 */
package com.oblator.smartlivingcore.discovery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiBssidProvider {

	private final Context context;

	public WifiBssidProvider(final Context context) {
		this.context = context;
	}

	public final String getBssid() {
		final WifiManager wifiManager = (WifiManager) context
				.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			NetworkInfo networkInfo = ((ConnectivityManager) context
					.getApplicationContext().getSystemService(
							Context.CONNECTIVITY_SERVICE))
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// The BSSID is returned only when ConnectivityManager reports the wifi network
			// connected. A null NetworkInfo counts as disconnected, and a null WifiInfo skips the
			// check and yields null.
			boolean connected = networkInfo != null ? networkInfo.isConnected() : false;
			if (connected) {
				return wifiInfo.getBSSID();
			}
		}
		return null;
	}
}
