/*
 * Turns a raw HTTP response body into a callback on the owning BaseActivity. A body that reads as
 * a JSON object goes to onDataReceived with the stored key, and every other outcome goes to
 * onStatusText with that key. The key is fixed at construction, so one instance serves one kind of
 * request.
 */
package com.oblator.swit.oblator;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.ResponseBody;

final class BaseActivityResponseAction implements rx.functions.Action1 {

    private final BaseActivity activity;
    private final String key;

    @Override
    public final void call(Object o) {
        BaseActivity activity = this.activity;
        String key = this.key;
        ResponseBody response = (ResponseBody) o;
        if (response == null) {
            activity.onStatusText(key);
            return;
        }
        String result = null;
        try {
            // If reading fails, result stays null and the check below sends the call to
            // onStatusText.
            result = response.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Only text framed by braces is parsed, so an empty body or one such as "[1]" skips
        // parsing.
        if (!TextUtils.isEmpty(result) && result.startsWith("{") && result.endsWith("}")) {
            JSONObject obj = JSONObject.parseObject(result);
            if (obj != null) {
                activity.onDataReceived(key, obj);
            } else {
                activity.onStatusText(key);
            }
        } else {
            activity.onStatusText(key);
        }
    }

    BaseActivityResponseAction(BaseActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }
}
