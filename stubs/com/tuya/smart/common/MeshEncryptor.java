// Stand-in for the Tuya SDK's MeshEncryptor (internal: builds mesh packets).
package com.tuya.smart.common;

public class MeshEncryptor {
    /** Header (sequence, iv index, address, size, index, flags, opcode) followed by the payload. */
    public byte[] createPacket(byte[] sequenceNumber, byte[] ivIndex, byte[] address, int size, int index, int flags, int opcode, byte[] payload) {
        return ByteUtils.concat(sequenceNumber, ivIndex, address,
                new byte[]{(byte) size, (byte) index, (byte) flags, (byte) (opcode >> 8), (byte) opcode}, payload);
    }
}
