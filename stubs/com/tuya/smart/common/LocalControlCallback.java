// Stand-in for the Tuya SDK's LocalControlCallback (internal: outcome of a LAN command).
package com.tuya.smart.common;

public interface LocalControlCallback {
    void onError(String errorCode, String errorMsg);

    void onSuccess();
}
