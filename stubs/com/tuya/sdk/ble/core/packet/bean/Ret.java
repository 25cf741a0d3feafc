// Stand-in for the Tuya SDK's Ret (internal: one parsed BLE frame, its function code, sequence number and answer).
package com.tuya.sdk.ble.core.packet.bean;

public class Ret {
    public int code;
    public int sn;
    public Rep reps;

    @Override
    public String toString() {
        return "Ret{code=" + code + ", sn=" + sn + ", reps=" + reps + "}";
    }
}
