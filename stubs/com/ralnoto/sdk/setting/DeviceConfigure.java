// Stand-in for the camera SDK class com.ralnoto.sdk.setting.DeviceConfigure (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.objects.DeviceXParam;

public class DeviceConfigure {
    private int nResult;
    private AlarmAndPromptInfo alarmInfo;
    private DeviceXParam deviceXParam;
    private DateTimeInfo mDateTimeInfo;
    private IPConfigInfo mIPInfo;
    private NetworkInformation mNetworkInfo;
    private RecordInfo mRecordInfo;
    private VersionInfoAndUpdateInfo mVersionInfo;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public AlarmAndPromptInfo getAlarmInfo() { return alarmInfo; }
    public void setAlarmInfo(AlarmAndPromptInfo value) { this.alarmInfo = value; }
    public DeviceXParam getDeviceXParam() { return deviceXParam; }
    public void setDeviceXParam(DeviceXParam value) { this.deviceXParam = value; }
    public DateTimeInfo getmDateTimeInfo() { return mDateTimeInfo; }
    public void setmDateTimeInfo(DateTimeInfo value) { this.mDateTimeInfo = value; }
    public IPConfigInfo getmIPInfo() { return mIPInfo; }
    public void setmIPInfo(IPConfigInfo value) { this.mIPInfo = value; }
    public NetworkInformation getmNetworkInfo() { return mNetworkInfo; }
    public void setmNetworkInfo(NetworkInformation value) { this.mNetworkInfo = value; }
    public RecordInfo getmRecordInfo() { return mRecordInfo; }
    public void setmRecordInfo(RecordInfo value) { this.mRecordInfo = value; }
    public VersionInfoAndUpdateInfo getmVersionInfo() { return mVersionInfo; }
    public void setmVersionInfo(VersionInfoAndUpdateInfo value) { this.mVersionInfo = value; }
}
