// Stand-in for the Tuya SDK's AuthKeyBean (internal: the key the cloud hands out for pairing a BLE device).
package com.tuya.sdk.ble.core.connect.bean;

public class AuthKeyBean {
    public String encryptedAuthKey;
    public String random;
    private String devId;
    private String errorCode;
    private String errorMsg;
    private String iconUrl;
    private String name;

    public String getDevId() {
        return devId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }
}
