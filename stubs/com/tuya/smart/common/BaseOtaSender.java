// What the Tuya SDK stand-ins OtaManager, OtaV1Sender and OtaV2Sender share (not an SDK class): the firmware
// to upload to a BLE device, cut into packets, and how far the upload has got.
package com.tuya.smart.common;

import android.os.Handler;
import java.util.Arrays;

abstract class BaseOtaSender {
    protected final Handler handler;
    private final String devId;
    protected byte[] firmware = new byte[0];
    protected int offset;
    protected int packetSize = 256;

    BaseOtaSender(Handler handler, String devId) {
        this.handler = handler;
        this.devId = devId;
    }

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
}
