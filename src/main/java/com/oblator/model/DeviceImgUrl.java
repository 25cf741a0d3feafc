package com.oblator.model;

/**
 * Image URL the cloud keeps for one device (answer of the image upload/query).
 */
public class DeviceImgUrl implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private String imgUrl;

    public DeviceImgUrl() {
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
