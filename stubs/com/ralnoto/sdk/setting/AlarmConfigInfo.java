// Stand-in for the camera SDK class com.ralnoto.sdk.setting.AlarmConfigInfo (not in the tree): the values of
// AlarmAndPromptInfo, plus setters that set one custom alarm period's start or end at once.
package com.ralnoto.sdk.setting;

public class AlarmConfigInfo extends AlarmAndPromptInfo {
    public void setCustomAlarmStartTime1(int hour, int min, int sec) {
        this.starthour1 = hour;
        this.startmin1 = min;
        this.startsec1 = sec;
    }

    public void setCustomAlarmEndTime1(int hour, int min, int sec) {
        this.endhour1 = hour;
        this.endmin1 = min;
        this.endsec1 = sec;
    }

    public void setCustomAlarmStartTime2(int hour, int min, int sec) {
        this.starthour2 = hour;
        this.startmin2 = min;
        this.startsec2 = sec;
    }

    public void setCustomAlarmEndTime2(int hour, int min, int sec) {
        this.endhour2 = hour;
        this.endmin2 = min;
        this.endsec2 = sec;
    }

    public void setCustomAlarmStartTime3(int hour, int min, int sec) {
        this.starthour3 = hour;
        this.startmin3 = min;
        this.startsec3 = sec;
    }

    public void setCustomAlarmEndTime3(int hour, int min, int sec) {
        this.endhour3 = hour;
        this.endmin3 = min;
        this.endsec3 = sec;
    }
}
