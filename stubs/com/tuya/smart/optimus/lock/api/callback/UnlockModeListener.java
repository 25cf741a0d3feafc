// Stand-in for the Tuya lock SDK's UnlockModeListener: progress of an unlock mode change on a BLE lock.
package com.tuya.smart.optimus.lock.api.callback;

import com.tuya.smart.optimus.lock.api.bean.UnlockModeResponse;

public interface UnlockModeListener {
    void onResult(String devId, String userId, UnlockModeResponse response);
}
