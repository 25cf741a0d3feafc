// Stand-in for the camera SDK class com.ralnoto.sdk.objects.RecordVideoInfo (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.objects;

public class RecordVideoInfo {
    private int nFileID;
    private int nFileSize;
    private String strFileName;
    private int uStartHour;
    private int uStartMin;
    private int uStartSec;
    private int uEndHour;
    private int uEndMin;
    private int uEndSec;
    private int uFileTimeLen;
    private int nFileState;
    private int nFileDownloadProgress;
    private RecSegment recSegment;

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
    public RecSegment getRecSegment() { return recSegment; }
    public void setRecSegment(RecSegment value) { this.recSegment = value; }
}
