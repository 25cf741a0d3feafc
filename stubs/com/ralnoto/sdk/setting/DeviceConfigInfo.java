// Stand-in for the camera SDK class com.ralnoto.sdk.setting.DeviceConfigInfo (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.objects.DeviceXParam;

public class DeviceConfigInfo {
    private int nResult;
    private AlarmConfigInfo alarmInfo;
    private DeviceXParam deviceXParam;
    private DateTimeConfigInfo mDateTimeInfo;
    private IPConfigInfo mIPInfo;
    private NetworkConfigInfo mNetworkInfo;
    private RecordConfigInfo mRecordInfo;
    private VersionConfigInfo mVersionInfo;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public AlarmConfigInfo getAlarmInfo() { return alarmInfo; }
    public void setAlarmInfo(AlarmConfigInfo value) { this.alarmInfo = value; }
    public DeviceXParam getDeviceXParam() { return deviceXParam; }
    public void setDeviceXParam(DeviceXParam value) { this.deviceXParam = value; }
    public DateTimeConfigInfo getmDateTimeInfo() { return mDateTimeInfo; }
    public void setmDateTimeInfo(DateTimeConfigInfo value) { this.mDateTimeInfo = value; }
    public IPConfigInfo getmIPInfo() { return mIPInfo; }
    public void setmIPInfo(IPConfigInfo value) { this.mIPInfo = value; }
    public NetworkConfigInfo getmNetworkInfo() { return mNetworkInfo; }
    public void setmNetworkInfo(NetworkConfigInfo value) { this.mNetworkInfo = value; }
    public RecordConfigInfo getmRecordInfo() { return mRecordInfo; }
    public void setmRecordInfo(RecordConfigInfo value) { this.mRecordInfo = value; }
    public VersionConfigInfo getmVersionInfo() { return mVersionInfo; }
    public void setmVersionInfo(VersionConfigInfo value) { this.mVersionInfo = value; }
}
