// Stand-in for the Tuya SDK's PairBean (internal: what the SDK knows about a BLE device while connecting).
package com.tuya.sdk.ble.core.connect.bean;

import android.text.TextUtils;
import java.util.Map;

public class PairBean {
    public String address;
    public String uuid;
    public String devId;
    public String oldDevId;
    public String devName;
    public String productId;
    public int deviceType;
    public String loginKey;
    public String authKey;
    public String serverAuthKey;
    public boolean newAuthKey;
    public byte[] srand;
    public String dv;
    public String pv;
    public String mv;
    public boolean isPaired;
    public boolean isForce;
    public Map<String, Object> params;

    /** A device not yet paired to any account. */
    public boolean isNoConfig() {
        return TextUtils.isEmpty(devId);
    }
}
