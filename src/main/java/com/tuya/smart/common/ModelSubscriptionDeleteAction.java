/*
 * Builds the parameter bytes for a model subscription delete request from 2-byte element and
 * subscription addresses and a model id. The constructor rejects other address lengths and then
 * calls toBytes. toBytes writes both addresses byte-swapped, followed by the model id in 2 or 4
 * bytes.
 */
package com.tuya.smart.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * Model Subscription Delete
 */

public final class ModelSubscriptionDeleteAction extends MeshAction {
    private static final String actionName = "ConfigModelSubscriptionDeleteAction";
    private static final int opcode = 0x801C;

    private static final int shortPayloadLength = 6;
    private static final int longPayloadLength = 8;

    private final byte[] elementAddress;
    private final int modelId;
    private final byte[] subscriptionAddress;

    /**
     * A null array fails with NullPointerException at the length check, not
     * IllegalArgumentException.
     */
    public ModelSubscriptionDeleteAction(byte[] elementAddress, byte[] subscriptionAddress, int modelId) throws IllegalArgumentException {
        if (elementAddress.length != 2) {
            throw new IllegalArgumentException("Element address must be 2 bytes");
        }
        this.elementAddress = elementAddress;

        this.modelId = modelId;

        if (subscriptionAddress.length != 2) {
            throw new IllegalArgumentException("Subscription address must be 2 bytes");
        }
        this.subscriptionAddress = subscriptionAddress;

        toBytes();
    }

    @Override
    public final byte[] toBytes() {
        // The 2-byte test uses the signed short range, so ids from 32768 to 65535 take the 4-byte
        // branch. An id of -1 takes the 2-byte branch and is written as 0xFF 0xFF.
        ByteBuffer payload;

        // Check whether the model id fits in 2 bytes or needs 4 bytes
        if (modelId >= Short.MIN_VALUE && modelId <= Short.MAX_VALUE) {

            // Two byte model id
            payload = ByteBuffer.allocate(shortPayloadLength).order(ByteOrder.LITTLE_ENDIAN);
            // Addresses are written in reverse index order, so an element address of {0x00, 0x02}
            // goes out as 0x02 0x00.
            payload.put(elementAddress[1]);
            payload.put(elementAddress[0]);
            payload.put(subscriptionAddress[1]);
            payload.put(subscriptionAddress[0]);
            payload.putShort((short) modelId);

        } else {

            // Four byte model id
            payload = ByteBuffer.allocate(longPayloadLength).order(ByteOrder.LITTLE_ENDIAN);
            payload.put(elementAddress[1]);
            payload.put(elementAddress[0]);
            payload.put(subscriptionAddress[1]);
            payload.put(subscriptionAddress[0]);
            byte[] parameter = new byte[]{
                    (byte) (modelId >> 24 & 0xFF),
                    (byte) (modelId >> 16 & 0xFF),
                    (byte) (modelId >> 8 & 0xFF),
                    (byte) (modelId & 0xFF),
            };
            // Each 16-bit half is written low byte first, upper half first. For example,
            // 0x00010002 gives 0x01 0x00 0x02 0x00, and 40000 gives 0x00 0x00 0x40 0x9C.
            payload.put(parameter[1]);
            payload.put(parameter[0]);
            payload.put(parameter[3]);
            payload.put(parameter[2]);

        }

        return payload.array();
    }

    @Override
    public final int getOpcode() {
        return opcode;
    }

    @Override
    public final int getResponseOpcode() {
        return 32799;
    }

}
