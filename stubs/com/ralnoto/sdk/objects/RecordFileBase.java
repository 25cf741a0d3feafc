// What the camera SDK's RecordFileInfo and RecordVideoInfo stand-ins share (not an SDK class): one
// recording on the camera's SD card, its file, times and download state.
package com.ralnoto.sdk.objects;

class RecordFileBase {
    protected int nFileID;
    protected int nFileSize;
    protected String strFileName;
    protected int uStartHour;
    protected int uStartMin;
    protected int uStartSec;
    protected int uEndHour;
    protected int uEndMin;
    protected int uEndSec;
    protected int uFileTimeLen;
    protected int nFileState;
    protected int nFileDownloadProgress;

    public int getnFileID() { return nFileID; }
    public void setnFileID(int value) { this.nFileID = value; }
    public int getnFileSize() { return nFileSize; }
    public void setnFileSize(int value) { this.nFileSize = value; }
    public String getStrFileName() { return strFileName; }
    public void setStrFileName(String value) { this.strFileName = value; }
    public int getuStartHour() { return uStartHour; }
    public void setuStartHour(int value) { this.uStartHour = value; }
    public int getuStartMin() { return uStartMin; }
    public void setuStartMin(int value) { this.uStartMin = value; }
    public int getuStartSec() { return uStartSec; }
    public void setuStartSec(int value) { this.uStartSec = value; }
    public int getuEndHour() { return uEndHour; }
    public void setuEndHour(int value) { this.uEndHour = value; }
    public int getuEndMin() { return uEndMin; }
    public void setuEndMin(int value) { this.uEndMin = value; }
    public int getuEndSec() { return uEndSec; }
    public void setuEndSec(int value) { this.uEndSec = value; }
    public int getuFileTimeLen() { return uFileTimeLen; }
    public void setuFileTimeLen(int value) { this.uFileTimeLen = value; }
    public int getnFileState() { return nFileState; }
    public void setnFileState(int value) { this.nFileState = value; }
    public int getnFileDownloadProgress() { return nFileDownloadProgress; }
    public void setnFileDownloadProgress(int value) { this.nFileDownloadProgress = value; }
}
