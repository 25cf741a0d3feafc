// Stand-in for the Tuya SDK's BluetoothUtils (internal: Bluetooth state, from the platform adapter).
package com.tuya.sdk.blelib.utils;

import android.bluetooth.BluetoothAdapter;

public final class BluetoothUtils {
    private BluetoothUtils() {
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }
}
