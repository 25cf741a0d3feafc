// Stand-in for the Tuya SDK's ITemporaryCallBack (internal: merges buffered log events).
package com.tuya.smart.sdk.api;

import java.util.List;
import java.util.Map;

public interface ITemporaryCallBack {
    /** Merges buffered log events before they are sent. */
    List<Map<String, Object>> onHandler(String eventKey, String eventName, List<Map<String, Object>> events);
}
