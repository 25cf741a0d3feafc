package com.oblator.model;

/**
 * A family the user belongs to or is invited to: its admin (uid, name), the user's power in it and
 * the invitation state.
 */
public class Family implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String adminUid;
    private String adminName;
    private int power;
    private boolean needAgree;
    private boolean agree;

    public Family() {
    }

    public String getAdminUid() {
        return adminUid;
    }

    public void setAdminUid(String adminUid) {
        this.adminUid = adminUid;
    }

    public String getAdminName() {
        return adminName;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public boolean isNeedAgree() {
        return needAgree;
    }

    public void setNeedAgree(boolean needAgree) {
        this.needAgree = needAgree;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
