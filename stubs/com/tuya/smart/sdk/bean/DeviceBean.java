// Stand-in for the Tuya SDK's DeviceBean: one device of the in-memory Tuya cloud with its live
// data points (keyed by dp id) and its schema (dp id -> dp code).
package com.tuya.smart.sdk.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceBean {
    public String devId;
    public String name;
    public String productId;
    public String localKey;
    public String gwType = "s";
    public String uiType = "";
    public String uuid;
    public String parentId = "";
    public String nodeId = "";
    public String meshId = "";
    public String category = "";
    public boolean virtual;
    /** Current values by dp id. */
    public final Map<String, Object> dps = new LinkedHashMap<>();
    /** dp id -> dp code. */
    public final Map<String, String> schema = new LinkedHashMap<>();
    private boolean isOnline = true;
    private boolean isLocalOnline;

    public DeviceBean() {
    }

    public DeviceBean(String devId, String name, String productId) {
        this.devId = devId;
        this.name = name;
        this.productId = productId;
    }

    public String getDevId() {
        return devId;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    /** The device's key in the product's data point naming, here its product id. */
    public String getDevKey() {
        return productId;
    }

    public String getLocalKey() {
        return localKey;
    }

    public String getParentId() {
        return parentId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getUuid() {
        return uuid;
    }

    public Map<String, Object> getDps() {
        return dps;
    }

    public Map<String, String> getSchemaMap() {
        return schema;
    }

    /** The current values keyed by dp code (dp id where the schema names none). */
    public Map<String, Object> getDpCodes() {
        Map<String, Object> codes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : dps.entrySet()) {
            String code = schema.get(e.getKey());
            codes.put(code == null ? e.getKey() : code, e.getValue());
        }
        return codes;
    }

    /** The dp id of a dp code, or null when the schema has none. */
    public String getDpId(String code) {
        for (Map.Entry<String, String> e : schema.entrySet()) {
            if (e.getValue().equals(code)) {
                return e.getKey();
            }
        }
        return null;
    }

    public boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(boolean online) {
        this.isOnline = online;
    }

    public boolean isCloudOnline() {
        return isOnline;
    }

    public boolean getIsLocalOnline() {
        return isLocalOnline;
    }

    public void setIsLocalOnline(boolean localOnline) {
        this.isLocalOnline = localOnline;
    }

    public boolean isVirtual() {
        return virtual;
    }
}
