// Stand-in for the camera SDK class com.ralnoto.sdk.setting.RecordInfo (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.setting;

public class RecordInfo {
    private int nResult;
    private boolean audioEnable;
    private int nAudioEnable;
    private boolean cIFEnable;
    private boolean d1Enable;
    private boolean is1080PEnable;
    private boolean is720Enable;
    private boolean qCIFEnable;
    private boolean qVGAEnable;
    private boolean vGAEnable;
    private boolean sDCardFormatting;
    private boolean bAlarmRecord;
    private boolean bAutoRecord;
    private int nDiskRemainSize;
    private int nDiskSize;
    private int nFrameSize;
    private int nFullRecordOP;
    private int nRecordStat;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public boolean isAudioEnable() { return audioEnable; }
    public void setAudioEnable(boolean value) { this.audioEnable = value; }
    public int getnAudioEnable() { return nAudioEnable; }
    public void setnAudioEnable(int value) { this.nAudioEnable = value; }
    public boolean isCIFEnable() { return cIFEnable; }
    public void setCIFEnable(boolean value) { this.cIFEnable = value; }
    public boolean isD1Enable() { return d1Enable; }
    public void setD1Enable(boolean value) { this.d1Enable = value; }
    public boolean isIs1080PEnable() { return is1080PEnable; }
    public void setIs1080PEnable(boolean value) { this.is1080PEnable = value; }
    public boolean isIs720Enable() { return is720Enable; }
    public void setIs720Enable(boolean value) { this.is720Enable = value; }
    public boolean isQCIFEnable() { return qCIFEnable; }
    public void setQCIFEnable(boolean value) { this.qCIFEnable = value; }
    public boolean isQVGAEnable() { return qVGAEnable; }
    public void setQVGAEnable(boolean value) { this.qVGAEnable = value; }
    public boolean isVGAEnable() { return vGAEnable; }
    public void setVGAEnable(boolean value) { this.vGAEnable = value; }
    public boolean isSDCardFormatting() { return sDCardFormatting; }
    public void setSDCardFormatting(boolean value) { this.sDCardFormatting = value; }
    public boolean isbAlarmRecord() { return bAlarmRecord; }
    public void setbAlarmRecord(boolean value) { this.bAlarmRecord = value; }
    public boolean isbAutoRecord() { return bAutoRecord; }
    public void setbAutoRecord(boolean value) { this.bAutoRecord = value; }
    public int getnDiskRemainSize() { return nDiskRemainSize; }
    public void setnDiskRemainSize(int value) { this.nDiskRemainSize = value; }
    public int getnDiskSize() { return nDiskSize; }
    public void setnDiskSize(int value) { this.nDiskSize = value; }
    public int getnFrameSize() { return nFrameSize; }
    public void setnFrameSize(int value) { this.nFrameSize = value; }
    public int getnFullRecordOP() { return nFullRecordOP; }
    public void setnFullRecordOP(int value) { this.nFullRecordOP = value; }
    public int getnRecordStat() { return nRecordStat; }
    public void setnRecordStat(int value) { this.nRecordStat = value; }
}
