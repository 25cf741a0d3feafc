// Stand-in for the Tuya SDK's OtaV2Sender (internal: v2 firmware upload to a BLE device): an OtaV1Sender that
// can also take the device's packet size, describe the firmware and resume.
package com.tuya.smart.common;

import android.os.Handler;
import com.tuya.sdk.ble.core.bean.OTA2AccessBean;

public class OtaV2Sender extends OtaV1Sender {
    public OtaV2Sender(Handler handler, String devId) {
        super(handler, devId);
    }

    public void setMaxSize(int maxSize) {
        if (maxSize > 0) {
            packetSize = maxSize;
        }
    }

    /** The firmware's description sent before the data: product id, length, crc. */
    public byte[] buildFileInfo(String productId) {
        return ByteUtils.concat(ByteConverter.toBytes(productId), ByteConverter.intToBytes(firmware.length), ByteConverter.intToBytes(getCrc()));
    }

    /** Where to resume as the device's answer allows: 0 unless it already holds part of it. */
    public int checkAccess(OTA2AccessBean access) {
        return access.getStatus() == 0 ? offset : 0;
    }
}
