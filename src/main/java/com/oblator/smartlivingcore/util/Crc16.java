package com.oblator.smartlivingcore.util;

import java.util.zip.Checksum;

/**
 * The table is a reflected 8-bit CRC with polynomial 0x8C. Every entry fits in 8 bits even though
 * it is stored as a short.
 */
public final class Crc16 implements Checksum {

    /**
     * The value that the CRC is set to initially.
     */
    private final short initialValue;

    /**
     * The current CRC value.
     */
    private short crc;

    /**
     * The table of CRCs of all 8-bit messages.
     */
    private static final short[] crcTable = new short[256];

    /**
     * Initializes the CRC lookup table.
     */
    static {
        for (int i = 0; i < 256; i++) {
            int value = i;
            for (int j = 0; j < 8; j++) {
                if ((value & 1) != 0) {
                    value = (value >>> 1) ^ 0x8C;
                } else {
                    value = (value >>> 1);
                }
            }
            crcTable[i] = (short) value;
        }
    }

    /**
     * Constructs a new checksum with initial value of 0.
     */
    public Crc16() {
        initialValue = 0;
        crc = initialValue;
    }

    /**
     * Updates the current CRC with an array of bytes.
     */
    @Override
    public final void update(byte[] b, int off, int len) {
        byte[] buf = b;
        for (int i = 0; i < len; i++) {
            // crc << 8 has a zero low byte, and table entries fit in 8 bits. So after each byte
            // the low byte is table[(b ^ crc) & 0xFF], and the upper byte never feeds back into
            // it. A len of 0 leaves crc unchanged.
            int index = buf[off + i] ^ crc;
            crc = (short) (crcTable[index & 0xFF] ^ (crc << 8));
        }
    }

    public final void updateBytes(byte[] b) {
        update(b, 0, b.length);
    }

    /**
     * Updates the current checksum with the specified byte.
     */
    @Override
    public final void update(int b) {
        // Only the low 8 bits of b are used.
        update(new byte[]{(byte) b}, 0, 1);
    }

    /**
     * Return the low byte of the current CRC, unsigned.
     */
    @Override
    public final long getValue() {
        // Only the low byte is meaningful; any upper bits are dropped.
        return crc & 0xFF;
    }

    /**
     * Resets the CRC to its initial value.
     */
    @Override
    public final void reset() {
        crc = initialValue;
    }

}
