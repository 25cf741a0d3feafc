// Stand-in for the Tuya SDK's BleConnectionException (internal: a failed BLE write).
package com.tuya.sdk.ble.core.exception;

public class BleConnectionException extends Exception {
    public BleConnectionException(String message) {
        super(message);
    }
}
