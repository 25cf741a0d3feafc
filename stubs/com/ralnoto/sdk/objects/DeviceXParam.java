// Stand-in for the camera SDK class com.ralnoto.sdk.objects.DeviceXParam (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.objects;

public class DeviceXParam {
    private int nResult;
    private int nLightSensitivity;
    private int nLightTime;
    private int nLightValue;
    private int nPIRSensitivity;
    private int nPhotoSensitivity;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public int getnLightSensitivity() { return nLightSensitivity; }
    public void setnLightSensitivity(int value) { this.nLightSensitivity = value; }
    public int getnLightTime() { return nLightTime; }
    public void setnLightTime(int value) { this.nLightTime = value; }
    public int getnLightValue() { return nLightValue; }
    public void setnLightValue(int value) { this.nLightValue = value; }
    public int getnPIRSensitivity() { return nPIRSensitivity; }
    public void setnPIRSensitivity(int value) { this.nPIRSensitivity = value; }
    public int getnPhotoSensitivity() { return nPhotoSensitivity; }
    public void setnPhotoSensitivity(int value) { this.nPhotoSensitivity = value; }
}
