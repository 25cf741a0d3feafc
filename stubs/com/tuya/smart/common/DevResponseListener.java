// Stand-in for the Tuya SDK's DevResponseListener (internal: frames devices send over the LAN).
package com.tuya.smart.common;

import com.tuya.sdk.hardware.bean.HResponse;

public interface DevResponseListener {
    void onDevResponse(HResponse response);
}
