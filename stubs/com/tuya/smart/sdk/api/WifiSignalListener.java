// Stand-in for the Tuya SDK's WifiSignalListener: the answer to a Wi-Fi signal request.
package com.tuya.smart.sdk.api;

public interface WifiSignalListener {
    void onSignalValueFind(String signal);

    void onError(String code, String error);
}
