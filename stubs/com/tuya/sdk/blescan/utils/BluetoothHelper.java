// Stand-in for the Tuya SDK's BluetoothHelper (internal: Bluetooth on/off and bonding, through the platform adapter).
package com.tuya.sdk.blescan.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public final class BluetoothHelper {
    private BluetoothHelper() {
    }

    private static BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isBleSupported() {
        return adapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        return adapter() != null && adapter().isEnabled();
    }

    @SuppressWarnings("MissingPermission")
    public static boolean openBluetooth() {
        return adapter() != null && adapter().enable();
    }

    @SuppressWarnings("MissingPermission")
    public static boolean closeBluetooth() {
        return adapter() != null && adapter().disable();
    }

    @SuppressWarnings("MissingPermission")
    public static int getBondState(String mac) {
        if (adapter() == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return BluetoothDevice.BOND_NONE;
        }
        return adapter().getRemoteDevice(mac).getBondState();
    }
}
