// Stand-in for the Tuya SDK's OtaManager (internal: firmware upload to a v2 BLE device).
package com.tuya.smart.common;

import android.os.Handler;
import com.tuya.sdk.ble.core.packet.bean.OTAFileRep;
import java.util.Arrays;

public class OtaManager {
    private final Handler handler;
    private final String devId;
    private byte[] firmware = new byte[0];
    private int offset;
    private int packetSize = 256;

    /** The firmware to send (none unless given; the stand-in downloads nothing). */
    public void setFirmware(byte[] firmware) {
        this.firmware = firmware == null ? new byte[0] : firmware;
        this.offset = 0;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getIndex() {
        return offset;
    }

    public int getFileLength() {
        return firmware.length;
    }

    public int getCrc() {
        return CrcUtils.crc32(firmware);
    }

    public int getPercent() {
        return firmware.length == 0 ? 0 : (int) (offset * 100L / firmware.length);
    }

    /** The next piece of firmware, or null at the end. */
    public byte[] nextPacket() {
        if (offset >= firmware.length) {
            return null;
        }
        int end = Math.min(firmware.length, offset + packetSize);
        byte[] p = Arrays.copyOfRange(firmware, offset, end);
        offset = end;
        return p;
    }
    private final int otaType;
    private final String version;
    private int maxLimit;

    public OtaManager(Handler handler, int otaType, String version, String devId) {
        this.handler = handler;
        this.otaType = otaType;
        this.version = version;
        this.devId = devId;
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
        return ByteUtils.concat(new byte[]{(byte) otaType}, ByteUtils2.toBytes(productId));
    }

    public String buildFileLog(OTAFileRep rep) {
        return "[ota] file accepted, type = " + otaType + ", version = " + version + ", length = " + firmware.length + ", state = " + rep.state;
    }
}
