// Stand-in for the Tuya SDK's ScanType (what a BLE scan looks for).
package com.tuya.smart.android.ble.api;

public enum ScanType {
    SINGLE,
    MESH,
    SIG_MESH
}
