// Stand-in for the camera SDK class com.ralnoto.sdk.objects.RecordFileInfo (not in the tree): one recording on the camera's SD card, handed between screens in bundles.
package com.ralnoto.sdk.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordFileInfo extends RecordFileBase implements Parcelable {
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
