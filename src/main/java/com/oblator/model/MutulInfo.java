/*
 * Serializable record with an id, gateway hostId and panId, a type, a name and four string slots,
 * mutul1 to mutul4, each held by a plain getter and setter with no checks.
 */
package com.oblator.model;

import java.io.Serializable;

public class MutulInfo implements Serializable{
    private int id;
    private String hostId;
    private int panId;
    private int mutulType; //0 普通开关，1， 遥控器
    private String mutulName;
    private String mutul1;
    private String mutul2;
    private String mutul3;
    private String mutul4;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Declaring the five-argument constructor removes Java's implicit default one, so this
     * explicit no-argument constructor is what keeps new MutulInfo() and reflective creation
     * working.
     */
    public MutulInfo() {
    }

    /**
     * Sets only the name and the four slots; id, panId and mutulType stay 0 and hostId stays null,
     * so a record built as new MutulInfo("A", "x", null, null, null) is type 0 until setMutulType
     * is called.
     */
    public MutulInfo(String mutulName, String mutul1,String mutul2,String mutul3,String mutul4) {
        this.mutulName=mutulName;
        this.mutul1 = mutul1;
        this.mutul2 = mutul2;
        this.mutul3 = mutul3;
        this.mutul4 = mutul4;
    }

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public int getPanId() {
        return panId;
    }

    public void setPanId(int panId) {
        this.panId = panId;
    }

    public int getMutulType() {
        return mutulType;
    }

    public void setMutulType(int mutulType) {
        this.mutulType = mutulType;
    }

    public String getMutulName() {
        return mutulName;
    }

    public void setMutulName(String mutulName) {
        this.mutulName = mutulName;
    }

    public String getMutul1() {
        return mutul1;
    }

    public void setMutul1(String mutul1) {
        this.mutul1 = mutul1;
    }

    public String getMutul2() {
        return mutul2;
    }

    public void setMutul2(String mutul2) {
        this.mutul2 = mutul2;
    }

    public String getMutul3() {
        return mutul3;
    }

    public void setMutul3(String mutul3) {
        this.mutul3 = mutul3;
    }

    public String getMutul4() {
        return mutul4;
    }

    public void setMutul4(String mutul4) {
        this.mutul4 = mutul4;
    }
}
