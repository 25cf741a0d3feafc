// Stand-in for the Tuya SDK's BleWriteException (internal: a failed BLE write).
package com.tuya.sdk.ble.core.exception;

public class BleWriteException extends Exception {
    public BleWriteException(String message) {
        super(message);
    }
}
