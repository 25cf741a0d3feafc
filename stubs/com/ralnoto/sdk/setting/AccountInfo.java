// Stand-in for the camera SDK class com.ralnoto.sdk.setting.AccountInfo (not in the tree): the values its callers set and read.
package com.ralnoto.sdk.setting;

public class AccountInfo {
    private int nResult;
    private String strUsername;
    private String strPassword;

    public int getnResult() { return nResult; }
    public void setnResult(int value) { this.nResult = value; }
    public String getStrUsername() { return strUsername; }
    public void setStrUsername(String value) { this.strUsername = value; }
    public String getStrPassword() { return strPassword; }
    public void setStrPassword(String value) { this.strPassword = value; }
}
