// Stand-in for the Tuya SDK's OtaV1Sender (internal: v1 firmware upload to a BLE device).
package com.tuya.smart.common;

import android.os.Handler;
import java.util.Arrays;

public class OtaV1Sender {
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

    public OtaV1Sender(Handler handler, String devId) {
        this.handler = handler;
        this.devId = devId;
    }

    /** Starts sending: the controller's handler gets 302 with arg1 = type. */
    public void startOta(int type) {
        offset = 0;
        handler.obtainMessage(302, type, 0).sendToTarget();
    }
}
