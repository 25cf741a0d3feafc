// Stand-in for the Tuya SDK's DataParser (internal: decoding of what a BLE device hands over its data channel).
package com.tuya.smart.common;

import com.alibaba.fastjson.JSON;
import com.tuya.sdk.ble.core.bean.DataParseBean;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class DataParser {
    private DataParser() {
    }

    /** The channel's first package: the transfer's description as JSON, or null if it doesn't parse. */
    public static DataParseBean parse(String devId, byte[] data) {
        try {
            return JSON.parseObject(new String(data, StandardCharsets.UTF_8), DataParseBean.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A later package: a JSON array of timed dps, or null if it doesn't parse. */
    public static List<DataParseBean.BatchDps> parseBatch(String devId, byte[] data, int timeDpId, List<String> dpDesList) {
        try {
            return JSON.parseArray(new String(data, StandardCharsets.UTF_8), DataParseBean.BatchDps.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A whole transfer at once. */
    public static DataParseBean parseFull(String devId, byte[] data) {
        return parse(devId, data);
    }
}
