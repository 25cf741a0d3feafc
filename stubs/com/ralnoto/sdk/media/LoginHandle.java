// Stand-in for the camera SDK class com.ralnoto.sdk.media.LoginHandle (not in the tree): the result of logging in to a camera (handle, address, what the camera can do), handed between screens in bundles.
package com.ralnoto.sdk.media;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginHandle implements Parcelable {
    private int nResult;
    private int lHandle;
    private int nDeviceID;
    private String strUsername;
    private String strPassword;
    private String strDomain;
    private String strIP;
    private String strLanIP;
    private int nPort;
    private boolean mRMode;
    private String strMRServer;
    private int nMRPort;
    private boolean setMRServer;
    private int version;
    private int camType;
    private int panoX;
    private int panoY;
    private int panoRad;
    private int lightStatus;
    private int nPTZXCount;
    private long lTokenSession;
    private boolean bAudio;
    private boolean bInLan;
    private boolean bPTZ;
    private boolean bPTZX;
    private boolean bReversePRI;
    private boolean bSpeak;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public int getlHandle() { return lHandle; }
    public void setlHandle(int value) { this.lHandle = value; }
    public int getnDeviceID() { return nDeviceID; }
    public void setnDeviceID(int value) { this.nDeviceID = value; }
    public String getStrUsername() { return strUsername; }
    public void setStrUsername(String value) { this.strUsername = value; }
    public String getStrPassword() { return strPassword; }
    public void setStrPassword(String value) { this.strPassword = value; }
    public String getStrDomain() { return strDomain; }
    public void setStrDomain(String value) { this.strDomain = value; }
    public String getStrIP() { return strIP; }
    public void setStrIP(String value) { this.strIP = value; }
    public String getStrLanIP() { return strLanIP; }
    public void setStrLanIP(String value) { this.strLanIP = value; }
    public int getnPort() { return nPort; }
    public void setnPort(int value) { this.nPort = value; }
    public boolean isMRMode() { return mRMode; }
    public void setMRMode(boolean value) { this.mRMode = value; }
    public String getStrMRServer() { return strMRServer; }
    public void setStrMRServer(String value) { this.strMRServer = value; }
    public int getnMRPort() { return nMRPort; }
    public void setnMRPort(int value) { this.nMRPort = value; }
    public boolean isSetMRServer() { return setMRServer; }
    public void setSetMRServer(boolean value) { this.setMRServer = value; }
    public int getVersion() { return version; }
    public void setVersion(int value) { this.version = value; }
    public int getCamType() { return camType; }
    public void setCamType(int value) { this.camType = value; }
    public int getPanoX() { return panoX; }
    public void setPanoX(int value) { this.panoX = value; }
    public int getPanoY() { return panoY; }
    public void setPanoY(int value) { this.panoY = value; }
    public int getPanoRad() { return panoRad; }
    public void setPanoRad(int value) { this.panoRad = value; }
    public int getLightStatus() { return lightStatus; }
    public void setLightStatus(int value) { this.lightStatus = value; }
    public int getnPTZXCount() { return nPTZXCount; }
    public void setnPTZXCount(int value) { this.nPTZXCount = value; }
    public long getlTokenSession() { return lTokenSession; }
    public void setlTokenSession(long value) { this.lTokenSession = value; }
    public boolean isbAudio() { return bAudio; }
    public void setbAudio(boolean value) { this.bAudio = value; }
    public boolean isbInLan() { return bInLan; }
    public void setbInLan(boolean value) { this.bInLan = value; }
    public boolean isbPTZ() { return bPTZ; }
    public void setbPTZ(boolean value) { this.bPTZ = value; }
    public boolean isbPTZX() { return bPTZX; }
    public void setbPTZX(boolean value) { this.bPTZX = value; }
    public boolean isbReversePRI() { return bReversePRI; }
    public void setbReversePRI(boolean value) { this.bReversePRI = value; }
    public boolean isbSpeak() { return bSpeak; }
    public void setbSpeak(boolean value) { this.bSpeak = value; }

    public LoginHandle() {}

    protected LoginHandle(Parcel in) {
        nResult = in.readInt();
        lHandle = in.readInt();
        nDeviceID = in.readInt();
        strUsername = in.readString();
        strPassword = in.readString();
        strDomain = in.readString();
        strIP = in.readString();
        strLanIP = in.readString();
        nPort = in.readInt();
        mRMode = in.readInt() != 0;
        strMRServer = in.readString();
        nMRPort = in.readInt();
        setMRServer = in.readInt() != 0;
        version = in.readInt();
        camType = in.readInt();
        panoX = in.readInt();
        panoY = in.readInt();
        panoRad = in.readInt();
        lightStatus = in.readInt();
        nPTZXCount = in.readInt();
        lTokenSession = in.readLong();
        bAudio = in.readInt() != 0;
        bInLan = in.readInt() != 0;
        bPTZ = in.readInt() != 0;
        bPTZX = in.readInt() != 0;
        bReversePRI = in.readInt() != 0;
        bSpeak = in.readInt() != 0;
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeInt(nResult);
        out.writeInt(lHandle);
        out.writeInt(nDeviceID);
        out.writeString(strUsername);
        out.writeString(strPassword);
        out.writeString(strDomain);
        out.writeString(strIP);
        out.writeString(strLanIP);
        out.writeInt(nPort);
        out.writeInt(mRMode ? 1 : 0);
        out.writeString(strMRServer);
        out.writeInt(nMRPort);
        out.writeInt(setMRServer ? 1 : 0);
        out.writeInt(version);
        out.writeInt(camType);
        out.writeInt(panoX);
        out.writeInt(panoY);
        out.writeInt(panoRad);
        out.writeInt(lightStatus);
        out.writeInt(nPTZXCount);
        out.writeLong(lTokenSession);
        out.writeInt(bAudio ? 1 : 0);
        out.writeInt(bInLan ? 1 : 0);
        out.writeInt(bPTZ ? 1 : 0);
        out.writeInt(bPTZX ? 1 : 0);
        out.writeInt(bReversePRI ? 1 : 0);
        out.writeInt(bSpeak ? 1 : 0);
    }

    public static final Creator<LoginHandle> CREATOR = new Creator<LoginHandle>() {
        @Override public LoginHandle createFromParcel(Parcel in) { return new LoginHandle(in); }
        @Override public LoginHandle[] newArray(int size) { return new LoginHandle[size]; }
    };
}
