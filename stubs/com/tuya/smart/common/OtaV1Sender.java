// Stand-in for the Tuya SDK's OtaV1Sender (internal: v1 firmware upload to a BLE device; the upload itself is
// BaseOtaSender's).
package com.tuya.smart.common;

import android.os.Handler;

public class OtaV1Sender extends BaseOtaSender {
    public OtaV1Sender(Handler handler, String devId) {
        super(handler, devId);
    }

    /** Starts sending: the controller's handler gets 302 with arg1 = type. */
    public void startOta(int type) {
        offset = 0;
        handler.obtainMessage(302, type, 0).sendToTarget();
    }
}
