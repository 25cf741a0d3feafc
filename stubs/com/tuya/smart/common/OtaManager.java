// Stand-in for the Tuya SDK's OtaManager (internal: firmware upload to a v2 BLE device; the upload itself is
// BaseOtaSender's).
package com.tuya.smart.common;

import android.os.Handler;
import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;

public class OtaManager extends BaseOtaSender {
    private final int otaType;
    private final String version;
    private int maxLimit;

    public OtaManager(Handler handler, int otaType, String version, String devId) {
        super(handler, devId);
        this.otaType = otaType;
        this.version = version;
    }

    public int getOtaType() {
        return otaType;
    }

    public void setMaxLimit(int maxLimit) {
        this.maxLimit = maxLimit;
        if (maxLimit > 0) {
            packetSize = maxLimit;
        }
    }

    public void start() {
        offset = 0;
        handler.sendEmptyMessage(302);
    }

    public byte[] encodeProductId(String productId) {
        return ByteUtils.concat(new byte[]{(byte) otaType}, ByteConverter.toBytes(productId));
    }

    public String buildFileLog(OTAFileRep rep) {
        return "[ota] file accepted, type = " + otaType + ", version = " + version + ", length = " + firmware.length + ", state = " + rep.state;
    }
}
