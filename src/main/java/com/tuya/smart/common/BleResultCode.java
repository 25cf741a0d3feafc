/*
 * Holds integer result codes for BLE teardown, provisioning, connection, OTA and Wi-Fi
 * configuration, grouped as 1, the 100s, 200s, 300s and 400s, and turns them into text in two
 * ways. describe gives each listed code its constant name, and describeWithHint adds an
 * explanation to two of them; both end in a fallback for unlisted codes. toCodeString instead maps
 * mostly failure codes onto a separate set of short numeric strings, and several source codes can
 * share one result. The two schemes overlap in value but not in meaning, so a string such as "113"
 * from toCodeString must not be read back as an int constant.
 */
package com.tuya.smart.common;

public class BleResultCode {


    // 销毁被调用
    public static final int CODE_DESTROY = 1;

    // 配网设备信息获取失败
    public static final int CONFIG_DEVICE_INFO_GET_ERROR = 101;
    // 配网设备信息获取成功
    public static final int CONFIG_DEVICE_INFO_GET_SUCCESS = 102;
    // 注册到服务端失败
    public static final int CONFIG_SERVER_REGISTER_ERROR = 103;
    // 注册到服务端成功
    public static final int CONFIG_SERVER_REGISTER_SUCCESS = 104;
    // 激活到服务端失败
    public static final int CONFIG_SERVER_ACTIVE_ERROR = 105;
    // 激活到服务端成功
    public static final int CONFIG_SERVER_ACTIVE_SUCCESS = 106;
    // 配对设备失败
    public static final int CONFIG_DEVICE_PAIR_ERROR = 107;
    // 配对设备成功
    public static final int CONFIG_DEVICE_PAIR_SUCCESS = 108;

    // authKey错误
    public static final int CONFIG_ERROR_AUTH_KEY = 110;
    // 配网超时
    public static final int CONFIG_TIME_OUT = 111;
    // 已解绑
    public static final int CONFIG_UNBIND_SUCCESS = 112;
    // 配网取消
    public static final int CONFIG_CANCEL = 113;
    // 设备已被绑定
    public static final int CONFIG_SERVER_ALREADY_BIND = 114;
    // 配网设备恢复出厂设置设备失败
    public static final int CONFIG_DEVICE_RESET_PWD_ERROR = 115;
    // 服务端获取设备详情失败
    public static final int CONFIG_SERVER_DEVICE_DETAIL_ERROR = 116;
    // 准备配对
    public static final int CONFIG_READY_FOR_PAIR = 117;

    // 设备信息获取超时
    public static final int CONFIG_DEVICE_INFO_TIMEOUT = 121;
    // 设备未找到
    public static final int CONFIG_DEVICE_NOT_FOUND = 120;


    // 连接失败
    public static final int CONNECT_ERROR_STAT = 200;
    // 找到服务失败
    public static final int CONNECT_ERROR_DISCOVER_SERVICE = 201;
    // 找到服务了
    public static final int CONNECT_DISCOVER_SERVICE = 202;
    // 无法打开通知
    public static final int CONNECT_ERROR_NOTIFY = 203;
    // 已经打开第一个
    public static final int CONNECT_NOTIFY_ONE = 204;
    // 已经打开第二个
    public static final int CONNECT_NOTIFY_TWO = 205;
    // 直接连接失败
    public static final int CONNECT_DIRECTLY_ERROR = 206;
    // 被接管而断开
    public static final int CONNECT_TAKE_DISCONNECT = 207;
    // 自动断开
    public static final int CONNECT_AUTO_DISCONNECT = 208;


    // DP更新
    public static final int BZS_DPS_UPDATE = 300;
    // OTA升级开始
    public static final int BZS_OTA_START = 301;
    // OTA升级文件就绪
    public static final int BZS_OTA_FILE_READY = 302;
    // OTA升级文件获取失败
    public static final int BZS_OTA_FILE_FAIL = 303;
    // OTA升级失败
    public static final int BZS_OTA_UPGRADE_FAIL = 304;
    // OTA升级成功
    public static final int BZS_OTA_UPGRADE_SUCCESS = 305;
    // OTA升级百分比
    public static final int BZS_OTA_UPGRADE_PERCENT = 306;
    // OTA升级超时
    public static final int BZS_OTA_TIMEOUT = 307;


    // Wi-Fi参数不正确
    public static final int WIFI_PARAM_ERROR = 400;
    // Wi-Fi 信息发送成功
    public static final int WIFI_CONFIG_INFO_SENDER_SUCCESS = 401;
    // Wi-Fi 信息发送失败
    public static final int WIFI_CONFIG_INFO_SENDER_FAIL = 402;
    // Wi-Fi配网结果检查
    public static final int WIFI_CONFIG_CHECK_RESULT = 403;
    /**
     * No constant here uses 404 or 408, so these three values and the later 409 to 414 leave gaps
     * in the 400 range.
     */
    public static final int WIFI_CONFIG_CHECK_RESULT_SUCCESS = 405;
    public static final int WIFI_CONFIG_CHECK_TOKEN_EXPIRE = 406;
    public static final int WIFI_CONFIG_CONNECT_SUCCESS = 407;


    /**
     * Codes 409 to 414 have no case in describe, so describe(409) returns "unknown 409", while
     * toCodeString maps them in order to "1" through "6".
     */
    public static final int CODE_409 = 409;
    public static final int CODE_410 = 410;
    public static final int CODE_411 = 411;
    public static final int CODE_412 = 412;
    public static final int CODE_413 = 413;
    public static final int CODE_414 = 414;

    /**
     * Maps a code to its name by exact match. Any code without a case, including negatives and
     * CODE_409 to CODE_414, falls through to "unknown " plus the number, so the result is never
     * null.
     */
    public static String describe(int code) {
        switch (code) {
            // CODE_DESTROY is the only code whose text differs from its constant name: it is
            // reported as "DESTROY_CALLED".
            case CODE_DESTROY:
                return "DESTROY_CALLED";
            case CONFIG_CANCEL:
                return "CONFIG_CANCEL";
            // 配网部分
            case CONFIG_TIME_OUT:
                return "CONFIG_TIME_OUT";
            case CONFIG_ERROR_AUTH_KEY:
                return "CONFIG_ERROR_AUTH_KEY";
            case CONFIG_READY_FOR_PAIR:
                return "CONFIG_READY_FOR_PAIR";
            case CONFIG_DEVICE_INFO_GET_ERROR:
                return "CONFIG_DEVICE_INFO_GET_ERROR";
            case CONFIG_DEVICE_INFO_GET_SUCCESS:
                return "CONFIG_DEVICE_INFO_GET_SUCCESS";
            case CONFIG_SERVER_REGISTER_ERROR:
                return "CONFIG_SERVER_REGISTER_ERROR";
            case CONFIG_SERVER_REGISTER_SUCCESS:
                return "CONFIG_SERVER_REGISTER_SUCCESS";
            case CONFIG_SERVER_ACTIVE_ERROR:
                return "CONFIG_SERVER_ACTIVE_ERROR";
            case CONFIG_SERVER_ACTIVE_SUCCESS:
                return "CONFIG_SERVER_ACTIVE_SUCCESS";
            case CONFIG_DEVICE_PAIR_ERROR:
                return "CONFIG_DEVICE_PAIR_ERROR";
            case CONFIG_DEVICE_PAIR_SUCCESS:
                return "CONFIG_DEVICE_PAIR_SUCCESS";
            case CONFIG_UNBIND_SUCCESS:
                return "CONFIG_UNBIND_SUCCESS";
            case CONFIG_SERVER_ALREADY_BIND:
                return "CONFIG_SERVER_ALREADY_BIND";
            case CONFIG_DEVICE_RESET_PWD_ERROR:
                return "CONFIG_DEVICE_RESET_PWD_ERROR";
            case CONFIG_SERVER_DEVICE_DETAIL_ERROR:
                return "CONFIG_SERVER_DEVICE_DETAIL_ERROR";
            case CONFIG_DEVICE_NOT_FOUND:
                return "CONFIG_DEVICE_NOT_FOUND";
            case CONFIG_DEVICE_INFO_TIMEOUT:
                return "CONFIG_DEVICE_INFO_TIMEOUT";
            // Case order inside a switch does not change the result, so this connection code,
            // placed among the provisioning cases, behaves like any other case.
            case CONNECT_AUTO_DISCONNECT:
                return "CONNECT_AUTO_DISCONNECT";

            // 连接部分
            case CONNECT_ERROR_STAT:
                return "CONNECT_ERROR_STAT";
            case CONNECT_ERROR_DISCOVER_SERVICE:
                return "CONNECT_ERROR_DISCOVER_SERVICE";
            case CONNECT_DISCOVER_SERVICE:
                return "CONNECT_DISCOVER_SERVICE";
            case CONNECT_ERROR_NOTIFY:
                return "CONNECT_ERROR_NOTIFY";
            case CONNECT_NOTIFY_ONE:
                return "CONNECT_NOTIFY_ONE";
            case CONNECT_NOTIFY_TWO:
                return "CONNECT_NOTIFY_TWO";
            case CONNECT_DIRECTLY_ERROR:
                return "CONNECT_DIRECTLY_ERROR";
            case CONNECT_TAKE_DISCONNECT:
                return "CONNECT_TAKE_DISCONNECT";
            // BZS 部分
            case BZS_DPS_UPDATE:
                return "BZS_DPS_UPDATE";
            case BZS_OTA_START:
                return "BZS_OTA_START";
            case BZS_OTA_FILE_READY:
                return "BZS_OTA_FILE_READY";
            case BZS_OTA_FILE_FAIL:
                return "BZS_OTA_FILE_FAIL";
            case BZS_OTA_UPGRADE_FAIL:
                return "BZS_OTA_UPGRADE_FAIL";
            case BZS_OTA_UPGRADE_SUCCESS:
                return "BZS_OTA_UPGRADE_SUCCESS";
            case BZS_OTA_UPGRADE_PERCENT:
                return "BZS_OTA_UPGRADE_PERCENT";
            case BZS_OTA_TIMEOUT:
                return "BZS_OTA_TIMEOUT";
            case WIFI_PARAM_ERROR:
                return "WIFI_PARAM_ERROR";
            case WIFI_CONFIG_INFO_SENDER_SUCCESS:
                return "WIFI_CONFIG_INFO_SENDER_SUCCESS";
            case WIFI_CONFIG_INFO_SENDER_FAIL:
                return "WIFI_CONFIG_INFO_SENDER_FAIL";
            case WIFI_CONFIG_CHECK_RESULT_SUCCESS:
                return "WIFI_CONFIG_CHECK_RESULT_SUCCESS";
            case WIFI_CONFIG_CHECK_TOKEN_EXPIRE:
                return "WIFI_CONFIG_CHECK_TOKEN_EXPIRE";
            case WIFI_CONFIG_CONNECT_SUCCESS:
                return "WIFI_CONFIG_CONNECT_SUCCESS";
            case WIFI_CONFIG_CHECK_RESULT:
                return "WIFI_CONFIG_CHECK_RESULT";
        }
        // Example: describe(999) returns "unknown 999".
        return "unknown " + code;
    }


    /**
     * Only two codes get extra text. Every other code returns exactly what describe returns,
     * including the unknown fallback.
     */
    public static String describeWithHint(int code) {
        switch (code) {
            case CONFIG_DEVICE_NOT_FOUND:
                // For example, describeWithHint(120) returns "CONFIG_DEVICE_NOT_FOUND you need
                // request scan before config,or uuid is wrong", with the name and the hint joined
                // by one space.
                return describe(code) + " you need request scan before config,or uuid is wrong";
            // 连接部分
            case CONNECT_AUTO_DISCONNECT:
                return describe(code) + " auto disconnect";
        }
        return describe(code);
    }

    /**
     * These are the output values of toCodeString, kept as strings. Their numbers are independent
     * of the int constants above; for example, MAP_CODE_100 is the result for CONFIG_CANCEL, whose
     * int value is 113.
     */
    private static final String MAP_CODE_1 = "1";
    private static final String MAP_CODE_2 = "2";
    private static final String MAP_CODE_3 = "3";
    private static final String MAP_CODE_4 = "4";
    private static final String MAP_CODE_5 = "5";
    private static final String MAP_CODE_6 = "6";
    private static final String MAP_CODE_100 = "100";
    private static final String MAP_CODE_101 = "101";
    private static final String MAP_CODE_102 = "102";
    private static final String MAP_CODE_103 = "103";
    private static final String MAP_CODE_104 = "104";
    private static final String MAP_CODE_105 = "105";
    private static final String MAP_CODE_106 = "106";
    private static final String MAP_CODE_107 = "107";
    private static final String MAP_CODE_108 = "108";
    private static final String MAP_CODE_109 = "109";
    private static final String MAP_CODE_110 = "110";
    private static final String MAP_CODE_111 = "111";
    private static final String MAP_CODE_112 = "112";
    private static final String MAP_CODE_114 = "114";
    private static final String MAP_CODE_115 = "115";
    private static final String MAP_CODE_117 = "117";
    private static final String MAP_CODE_118 = "118";
    private static final String MAP_CODE_119 = "119";
    private static final String MAP_CODE_120 = "120";
    private static final String MAP_CODE_116 = "116";
    private static final String MAP_CODE_113 = "113";

    /**
     * Translates an int result code into the external string code. In places the mapping is
     * many-to-one, so the source code cannot always be recovered from the string. Success and
     * progress codes such as 102, 202 or 306 have no case and fall through to the unknown form.
     */
    public static String toCodeString(int code) {
        switch (code) {
            // CODE_DESTROY and CONFIG_SERVER_REGISTER_ERROR both map to "111", so this string
            // alone does not tell those two apart.
            case BleResultCode.CODE_DESTROY:
                return MAP_CODE_111;

            case BleResultCode.CONFIG_CANCEL:
                return MAP_CODE_100;

            case BleResultCode.CONFIG_SERVER_REGISTER_ERROR:
                return MAP_CODE_111;

            case BleResultCode.CONFIG_DEVICE_NOT_FOUND:
                return MAP_CODE_110;

            case BleResultCode.CONFIG_DEVICE_INFO_GET_ERROR:
                return MAP_CODE_104;

            case BleResultCode.CONFIG_SERVER_ACTIVE_ERROR:
                return MAP_CODE_112;

            // A pairing failure and a factory-reset failure both map to "105".
            case BleResultCode.CONFIG_DEVICE_PAIR_ERROR:
                return MAP_CODE_105;
            case BleResultCode.CONFIG_DEVICE_RESET_PWD_ERROR:
                return MAP_CODE_105;

            case BleResultCode.CONFIG_SERVER_ALREADY_BIND:
                return MAP_CODE_113;

            case BleResultCode.CONFIG_TIME_OUT:
                return MAP_CODE_106;
            case BleResultCode.CONFIG_SERVER_DEVICE_DETAIL_ERROR:
                return MAP_CODE_115;
            case BleResultCode.CONFIG_ERROR_AUTH_KEY:
                return MAP_CODE_109;
            case BleResultCode.CONFIG_DEVICE_INFO_TIMEOUT:
                return MAP_CODE_120;


            // An automatic disconnect and a general connection failure both map to "101", while a
            // takeover disconnect gets its own "114".
            case BleResultCode.CONNECT_AUTO_DISCONNECT:
                return MAP_CODE_101;

            case BleResultCode.CONNECT_ERROR_STAT:
                return MAP_CODE_101;

            case BleResultCode.CONNECT_TAKE_DISCONNECT:
                return MAP_CODE_114;

            case BleResultCode.CONNECT_ERROR_NOTIFY:
                return MAP_CODE_103;

            case BleResultCode.CONNECT_ERROR_DISCOVER_SERVICE:
                return MAP_CODE_102;


            // Of the OTA codes, only upgrade failure and timeout are mapped; the start, file,
            // success and percent codes return the unknown form.
            case BleResultCode.BZS_OTA_UPGRADE_FAIL:
                return MAP_CODE_117;

            case BleResultCode.BZS_OTA_TIMEOUT:
                return MAP_CODE_118;

            // Wi-Fi send failure, token expiry and bad parameters map to "107", "108" and "119";
            // send success and the check results are not mapped.
            case BleResultCode.WIFI_CONFIG_INFO_SENDER_FAIL:
                return MAP_CODE_107;

            case BleResultCode.WIFI_CONFIG_CHECK_TOKEN_EXPIRE:
                return MAP_CODE_108;

            case BleResultCode.WIFI_PARAM_ERROR:
                return MAP_CODE_119;
            // CODE_409 to CODE_414 are the only codes mapped to single-digit strings, one each, in
            // ascending order.
            case BleResultCode.CODE_409:
                return MAP_CODE_1;
            case BleResultCode.CODE_410:
                return MAP_CODE_2;
            case BleResultCode.CODE_411:
                return MAP_CODE_3;
            case BleResultCode.CODE_412:
                return MAP_CODE_4;
            case BleResultCode.CODE_413:
                return MAP_CODE_5;
            case BleResultCode.CODE_414:
                return MAP_CODE_6;

        }
        // This fallback puts the number in brackets, e.g. "unknown[202]", while describe writes
        // "unknown 202".
        return "unknown[" + code + "]";

    }
}
