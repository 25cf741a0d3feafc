// Stand-in for the Tuya SDK's BleLevelException (internal: a failed BLE write).
package com.tuya.sdk.ble.core.exception;

public class BleLevelException extends Exception {
    public BleLevelException(String message) {
        super(message);
    }
}
