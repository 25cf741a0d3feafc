// Stand-in for the Tuya SDK's LogService (internal: the SDK's statistics upload; none is registered here).
package com.tuya.smart.common;

import com.tuya.smart.sdk.api.ITemporaryCallBack;
import java.util.HashMap;
import java.util.Map;

public interface LogService {
    void logEvent(String bizKey, HashMap<String, Object> data);

    void logTemporaryEvent(String bizKey, String eventName, HashMap<String, Object> data, int limit, ITemporaryCallBack merge);

    void trackEvent(String key, Map<String, Object> data);

    void trackTemporaryEvent(String bizKey, String eventName, HashMap<String, Object> data, int limit, ITemporaryCallBack merge);
}
