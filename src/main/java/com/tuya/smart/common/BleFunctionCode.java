/*
 * Maps the numeric function codes carried in BLE frames to readable names for logging. The
 * constants are plain ints compared by value, so codeName is a stateless lookup. Any int without a
 * case comes back as "unknown code = " followed by the number.
 */
package com.tuya.smart.common;

public class BleFunctionCode {
    public static final int DEVICE_INFO = 0;

    public static final int PAIR = 1;
    public static final int DPS = 2;
    public static final int DEVICE_STATUS = 3;
    public static final int UNBIND = 5;

    public static final int DEVICE_RESET = 6;
    public static final int WIFI_INFO = 33;
    public static final int CONFIG_RESULT = 34;

    /**
     * SENDER_CODE_37 and SENDER_CODE_35 have no case in codeName, so they are logged as "unknown
     * code = 37" and "unknown code = 35".
     */
    public static final int SENDER_CODE_37 = 37;
    public static final int SENDER_CODE_35 = 35;

    public static final int OTA_START = 12;
    public static final int OTA_FILE = 13;
    public static final int OTA_OFFSET = 14;
    public static final int OTA_UPGRADE = 15;
    public static final int OTA_OVER = 16;

    public static final int FORCE_UNBIND = 20;

    /**
     * The receive codes set bit 15 of a 16-bit value. For example, RECEIVE_DP is 0x8001 (32769)
     * and RECEIVE_TIME1_REQ is 0x8011, so they stay distinct from the small sender codes in the
     * codeName switch.
     */
    public static final int RECEIVE_DP = 0b1000_0000_0000_0001;
    public static final int RECEIVE_TIME_DP = 0b1000_0000_0000_0011;
    public static final int RECEIVE_TIME1_REQ = 0b1000_0000_0001_0001;
    public static final int RECEIVE_TIME2_REQ = 0b1000_0000_0001_0010;

    /**
     * CODE_VALUE_2 and CODE_VALUE_0 share their values with DPS and DEVICE_INFO, so
     * codeName(CODE_VALUE_2) returns "FUN_SENDER_DPS". They cannot get cases of their own because
     * switch labels must be distinct.
     */
    public static final int CODE_VALUE_2 = 2;
    public static final int CODE_VALUE_0 = 0;


    /**
     * Each case label must be a distinct compile-time constant, so adding a case for a constant
     * whose value is already listed fails to compile. CONFIG_RESULT (34) gets a FUN_RECEIVE name
     * even though it is not one of the bit-15 receive codes.
     */
    public static String codeName(int code) {
        String codeName;
        switch (code) {
            case DEVICE_INFO:
                codeName = "FUN_SENDER_DEVICE_INFO";
                break;
            case PAIR:
                codeName = "FUN_SENDER_PAIR";
                break;
            case DPS:
                codeName = "FUN_SENDER_DPS";
                break;
            case DEVICE_STATUS:
                codeName = "FUN_SENDER_DEVICE_STATUS";
                break;
            case UNBIND:
                codeName = "FUN_SENDER_UNBIND";
                break;
            case DEVICE_RESET:
                codeName = "FUN_SENDER_DEVICE_RESET";
                break;
            case OTA_START:
                codeName = "FUN_SENDER_OTA_START";
                break;
            case OTA_FILE:
                codeName = "FUN_SENDER_OTA_FILE";
                break;
            case OTA_OFFSET:
                codeName = "FUN_SENDER_OTA_OFFSET";
                break;
            case OTA_UPGRADE:
                codeName = "FUN_SENDER_OTA_UPGRADE";
                break;
            case OTA_OVER:
                codeName = "FUN_SENDER_OTA_OVER";
                break;
            case FORCE_UNBIND:
                codeName = "FUN_SENDER_FORCE_UNBIND";
                break;
            case WIFI_INFO:
                codeName = "FUN_SENDER_WIFI_INFO";
                break;
            case CONFIG_RESULT:
                codeName = "FUN_RECEIVE_CONFIG_RESULT";
                break;
            case RECEIVE_DP:
                codeName = "FUN_RECEIVE_DP";
                break;
            case RECEIVE_TIME_DP:
                codeName = "FUN_RECEIVE_TIME_DP";
                break;
            case RECEIVE_TIME1_REQ:
                codeName = "FUN_RECEIVE_TIME1_REQ";
                break;
            case RECEIVE_TIME2_REQ:
                codeName = "FUN_RECEIVE_TIME2_REQ";
                break;
            default:
                codeName = "unknown code = " + code;
                break;
        }
        return codeName;
    }
}
