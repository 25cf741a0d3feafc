// Stand-in for the Tuya SDK's AddOpmodeResult (the id the cloud gave a new unlock mode).
package com.tuya.smart.sdk.optimus.lock.bean.ble;

public class AddOpmodeResult {
    public long opModeId;
}
