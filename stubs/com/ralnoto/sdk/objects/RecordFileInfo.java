// Stand-in for the camera SDK class com.ralnoto.sdk.objects.RecordFileInfo (not in the tree): one recording on the camera's SD card, handed between screens in bundles.
package com.ralnoto.sdk.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordFileInfo implements Parcelable {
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

    public RecordFileInfo() {}

    protected RecordFileInfo(Parcel in) {
        nFileID = in.readInt();
        nFileSize = in.readInt();
        strFileName = in.readString();
        uStartHour = in.readInt();
        uStartMin = in.readInt();
        uStartSec = in.readInt();
        uEndHour = in.readInt();
        uEndMin = in.readInt();
        uEndSec = in.readInt();
        uFileTimeLen = in.readInt();
        nFileState = in.readInt();
        nFileDownloadProgress = in.readInt();
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeInt(nFileID);
        out.writeInt(nFileSize);
        out.writeString(strFileName);
        out.writeInt(uStartHour);
        out.writeInt(uStartMin);
        out.writeInt(uStartSec);
        out.writeInt(uEndHour);
        out.writeInt(uEndMin);
        out.writeInt(uEndSec);
        out.writeInt(uFileTimeLen);
        out.writeInt(nFileState);
        out.writeInt(nFileDownloadProgress);
    }

    public static final Creator<RecordFileInfo> CREATOR = new Creator<RecordFileInfo>() {
        @Override public RecordFileInfo createFromParcel(Parcel in) { return new RecordFileInfo(in); }
        @Override public RecordFileInfo[] newArray(int size) { return new RecordFileInfo[size]; }
    };
}
