/*
 * Holder for a command outcome: a numeric code, a message and JSON data, all fixed in the
 * constructor. getData returns the stored JSONObject itself, so callers share it.
 */
package com.tuya.smart.common;

import com.alibaba.fastjson.JSONObject;

public class CommandResult {
    private final int code;
    private final String message;
    private final JSONObject data;

    public CommandResult(int code, String message, JSONObject data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JSONObject getData() {
        return data;
    }
}
