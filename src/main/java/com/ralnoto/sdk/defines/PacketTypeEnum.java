/*
 * Numbers device information kinds 1 to 7: network, recording, alarm, version, IP, date and time,
 * and motion sensitivity.
 */
package com.ralnoto.sdk.defines;

@SuppressWarnings("unused")
public class PacketTypeEnum {
    public static final int INFO_NETWORK = 1;
    public static final int INFO_RECORD = 2;
    public static final int INFO_ALARM = 3;
    public static final int INFO_VERSION = 4;
    public static final int INFO_IP = 5;
    public static final int INFO_DATETIME = 6;
    public static final int INFO_MOTION_SENSITIVITY = 7;
}
