// Stand-in for the common base of the Tuya SDK's parsed BLE answers (Ret.reps holds any of them; success() says whether it parsed).
package com.tuya.sdk.ble.core.packet.bean;

public abstract class Rep {
    /** Whether the device's answer parsed. */
    public boolean parsed = true;

    public boolean success() {
        return parsed;
    }
}
