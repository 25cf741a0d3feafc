// Stand-in for the Tuya SDK's BleRequestEncoder (internal: framing of BLE requests).
package com.tuya.smart.common;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BleRequestEncoder {
    private static final int FRAME_SIZE = 20;

    private BleRequestEncoder() {
    }

    /** MD5 of data. */
    public static byte[] digest(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One request as 20-byte frames: flag, sequence (4), function code (2), ack sequence (4), length (2),
     * then the input (AES with key when a key is given).
     */
    public static byte[][] encode(int securityFlag, byte[] key, byte[] iv, int sequence, int code, byte[] input, int ackSequence) {
        byte[] body = input == null ? new byte[0] : input;
        if (key != null && key.length == 16) {
            body = ByteUtils.encrypt(body, key);
        }
        ByteBuffer buf = ByteBuffer.allocate(13 + body.length);
        buf.put((byte) securityFlag).putInt(sequence).putShort((short) code).putInt(ackSequence).putShort((short) body.length).put(body);
        byte[] all = buf.array();
        byte[][] frames = new byte[(all.length + FRAME_SIZE - 1) / FRAME_SIZE][];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Arrays.copyOfRange(all, i * FRAME_SIZE, Math.min(all.length, (i + 1) * FRAME_SIZE));
        }
        return frames;
    }

    /** dp ids, then the key, then the payload. */
    public static byte[] encode(List<Integer> dpIds, byte[] key, byte[] payload) {
        List<byte[]> parts = new ArrayList<>();
        for (Integer id : dpIds) {
            parts.add(new byte[]{id.byteValue()});
        }
        parts.add(key);
        parts.add(payload);
        return ByteUtils.concat(parts);
    }

    /** dp ids, then the device id, then the key. */
    public static byte[] encode(List<Integer> dps, String devId, byte[] secKey) {
        return encode(dps, ByteConverter.toBytes(devId), secKey);
    }
}
