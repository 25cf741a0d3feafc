// Stand-in for the Tuya SDK's BleCommandCallback (internal: the outcome of one BLE command).
package com.tuya.smart.common;

public interface BleCommandCallback extends BleResultListener {
}
