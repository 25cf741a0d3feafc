// Stand-in for the Tuya SDK's ChannelCommand (internal: commands of the BLE data channel).
package com.tuya.smart.common;

public final class ChannelCommand {
    private ChannelCommand() {
    }

    public static byte[] startTransform() {
        return new byte[]{0x01};
    }

    public static byte[] stopTransform() {
        return new byte[]{0x0a};
    }

    /** Answer to a data package: 0 ok, 1 index, 2 length, 3 check error. */
    public static byte[] replyCode05(int check) {
        return new byte[]{0x05, (byte) check};
    }

    /** Answer to the end of a transfer: 0 ok, 1 length, 2 crc error. */
    public static byte[] replyCode07(int check) {
        return new byte[]{0x07, (byte) check};
    }
}
