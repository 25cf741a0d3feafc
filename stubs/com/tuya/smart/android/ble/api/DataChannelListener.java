// Stand-in for the Tuya SDK's DataChannelListener (the outcome of a BLE data channel transfer).
package com.tuya.smart.android.ble.api;

public interface DataChannelListener {
    void onSuccess(String result);

    void onFail(int code, String message);
}
