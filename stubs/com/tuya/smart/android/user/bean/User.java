// Stand-in for the Tuya SDK's User bean: the account the in-memory cloud logged in.
package com.tuya.smart.android.user.bean;

public class User {
    private String uid;
    private String sid;
    private String username;
    private String ecode;

    public User() {
    }

    public User(String uid, String username, String sid, String ecode) {
        this.uid = uid;
        this.username = username;
        this.sid = sid;
        this.ecode = ecode;
    }

    public String getUid() {
        return uid;
    }

    public String getSid() {
        return sid;
    }

    public String getUsername() {
        return username;
    }

    public String getEcode() {
        return ecode;
    }
}
