// Stand-in for the Tuya SDK's Rep (internal: base of the parsed BLE answers a Ret carries).
package com.tuya.sdk.ble.core.packet.bean;

public abstract class Rep {
    /** Whether the device's answer parsed. */
    public boolean parsed = true;

    public boolean success() {
        return parsed;
    }
}
