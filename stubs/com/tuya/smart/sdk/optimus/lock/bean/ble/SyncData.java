// Stand-in for the Tuya SDK's SyncData (what a BLE lock has to be told after a change).
package com.tuya.smart.sdk.optimus.lock.bean.ble;

import java.util.ArrayList;
import java.util.List;

public class SyncData {
    public List<String> dpCodes = new ArrayList<>();
}
