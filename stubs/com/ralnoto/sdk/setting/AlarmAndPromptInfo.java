// Stand-in for the camera SDK class com.ralnoto.sdk.setting.AlarmAndPromptInfo (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.setting;

import java.util.ArrayList;

public class AlarmAndPromptInfo {
    private int nResult;
    private boolean hasAlarmConfig;
    private boolean bMainAlarmSwitch;
    private boolean hasVoicePromptsConfig;
    private boolean bAlarmVoiceSwitch;
    private boolean bVoicePromptsMainSwitch;
    private int nLanguage;
    private boolean hasExIOConfig;
    private int nIOMode;
    private boolean bMotionAlarmSwitch;
    private boolean bPIRAlarmSwitch;
    private boolean bSmokeAlarmSwitch;
    private int canSetTimeAndArea;
    private int customAlarmTimeNumber;
    private int serverAlarmSwitch1;
    private int serverAlarmSwitch2;
    private int serverAlarmSwitch3;
    protected int starthour1;
    protected int startmin1;
    protected int startsec1;
    protected int endhour1;
    protected int endmin1;
    protected int endsec1;
    protected int starthour2;
    protected int startmin2;
    protected int startsec2;
    protected int endhour2;
    protected int endmin2;
    protected int endsec2;
    protected int starthour3;
    protected int startmin3;
    protected int startsec3;
    protected int endhour3;
    protected int endmin3;
    protected int endsec3;
    private int alarmrows;
    private int alarmcolumns;
    private ArrayList<Integer> alarmAreaList = new ArrayList<>();

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public boolean isHasAlarmConfig() { return hasAlarmConfig; }
    public void setHasAlarmConfig(boolean value) { this.hasAlarmConfig = value; }
    public boolean isbMainAlarmSwitch() { return bMainAlarmSwitch; }
    public void setbMainAlarmSwitch(boolean value) { this.bMainAlarmSwitch = value; }
    public boolean isHasVoicePromptsConfig() { return hasVoicePromptsConfig; }
    public void setHasVoicePromptsConfig(boolean value) { this.hasVoicePromptsConfig = value; }
    public boolean isbAlarmVoiceSwitch() { return bAlarmVoiceSwitch; }
    public void setbAlarmVoiceSwitch(boolean value) { this.bAlarmVoiceSwitch = value; }
    public boolean isbVoicePromptsMainSwitch() { return bVoicePromptsMainSwitch; }
    public void setbVoicePromptsMainSwitch(boolean value) { this.bVoicePromptsMainSwitch = value; }
    public int getnLanguage() { return nLanguage; }
    public void setnLanguage(int value) { this.nLanguage = value; }
    public boolean isHasExIOConfig() { return hasExIOConfig; }
    public void setHasExIOConfig(boolean value) { this.hasExIOConfig = value; }
    public int getnIOMode() { return nIOMode; }
    public void setnIOMode(int value) { this.nIOMode = value; }
    public boolean isbMotionAlarmSwitch() { return bMotionAlarmSwitch; }
    public void setbMotionAlarmSwitch(boolean value) { this.bMotionAlarmSwitch = value; }
    public boolean isbPIRAlarmSwitch() { return bPIRAlarmSwitch; }
    public void setbPIRAlarmSwitch(boolean value) { this.bPIRAlarmSwitch = value; }
    public boolean isbSmokeAlarmSwitch() { return bSmokeAlarmSwitch; }
    public void setbSmokeAlarmSwitch(boolean value) { this.bSmokeAlarmSwitch = value; }
    public int getCanSetTimeAndArea() { return canSetTimeAndArea; }
    public void setCanSetTimeAndArea(int value) { this.canSetTimeAndArea = value; }
    public int getCustomAlarmTimeNumber() { return customAlarmTimeNumber; }
    public void setCustomAlarmTimeNumber(int value) { this.customAlarmTimeNumber = value; }
    public int getServerAlarmSwitch1() { return serverAlarmSwitch1; }
    public void setServerAlarmSwitch1(int value) { this.serverAlarmSwitch1 = value; }
    public int getServerAlarmSwitch2() { return serverAlarmSwitch2; }
    public void setServerAlarmSwitch2(int value) { this.serverAlarmSwitch2 = value; }
    public int getServerAlarmSwitch3() { return serverAlarmSwitch3; }
    public void setServerAlarmSwitch3(int value) { this.serverAlarmSwitch3 = value; }
    public int getStarthour1() { return starthour1; }
    public void setStarthour1(int value) { this.starthour1 = value; }
    public int getStartmin1() { return startmin1; }
    public void setStartmin1(int value) { this.startmin1 = value; }
    public int getStartsec1() { return startsec1; }
    public void setStartsec1(int value) { this.startsec1 = value; }
    public int getEndhour1() { return endhour1; }
    public void setEndhour1(int value) { this.endhour1 = value; }
    public int getEndmin1() { return endmin1; }
    public void setEndmin1(int value) { this.endmin1 = value; }
    public int getEndsec1() { return endsec1; }
    public void setEndsec1(int value) { this.endsec1 = value; }
    public int getStarthour2() { return starthour2; }
    public void setStarthour2(int value) { this.starthour2 = value; }
    public int getStartmin2() { return startmin2; }
    public void setStartmin2(int value) { this.startmin2 = value; }
    public int getStartsec2() { return startsec2; }
    public void setStartsec2(int value) { this.startsec2 = value; }
    public int getEndhour2() { return endhour2; }
    public void setEndhour2(int value) { this.endhour2 = value; }
    public int getEndmin2() { return endmin2; }
    public void setEndmin2(int value) { this.endmin2 = value; }
    public int getEndsec2() { return endsec2; }
    public void setEndsec2(int value) { this.endsec2 = value; }
    public int getStarthour3() { return starthour3; }
    public void setStarthour3(int value) { this.starthour3 = value; }
    public int getStartmin3() { return startmin3; }
    public void setStartmin3(int value) { this.startmin3 = value; }
    public int getStartsec3() { return startsec3; }
    public void setStartsec3(int value) { this.startsec3 = value; }
    public int getEndhour3() { return endhour3; }
    public void setEndhour3(int value) { this.endhour3 = value; }
    public int getEndmin3() { return endmin3; }
    public void setEndmin3(int value) { this.endmin3 = value; }
    public int getEndsec3() { return endsec3; }
    public void setEndsec3(int value) { this.endsec3 = value; }
    public int getAlarmrows() { return alarmrows; }
    public void setAlarmrows(int value) { this.alarmrows = value; }
    public int getAlarmcolumns() { return alarmcolumns; }
    public void setAlarmcolumns(int value) { this.alarmcolumns = value; }
    public ArrayList<Integer> getAlarmAreaList() { return alarmAreaList; }
    public void setAlarmAreaList(ArrayList<Integer> value) { this.alarmAreaList = value; }
}
