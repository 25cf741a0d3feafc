/*
 * Serializable bean describing one switch: its switchMac, integer kind, state and value, three
 * numbered names, group data, several integer flags and mode values, an image URL and four image
 * ids. Every field has a plain getter and setter with no checking or derived values, and only the
 * implicit no-argument constructor exists, so a new instance holds null strings and zero integers
 * until each setter runs.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;

public class JSSwitch implements Serializable {

    /**
     * switchMac : String
     * switchKind : 0
     * switchState : 0
     * switchValue : 0
     * pushFlag : 0
     * switchName1 : String
     * switchName2 : String
     * switchName3 : String
     * groupName : String
     * groupKind : 0
     * lockFlag : 0
     * timerFlag : 0
     * nightMode : 0
     * greenMode : 0
     * imgUrl : String
     * imgId : String
     * imgId1 : String
     * imgId2 : String
     * imgId3 : String
     */

    private String switchMac;
    /**
     * switchKind, switchState and switchValue are plain ints; no range for them is enforced in
     * this class.
     */
    private int switchKind;
    private int switchState;
    private int switchValue;
    /**
     * pushFlag, like lockFlag, timerFlag, nightMode and greenMode below, is an int rather than a
     * boolean, so it can hold values other than 0 and 1; all default to 0.
     */
    private int pushFlag;
    /**
     * switchName1 to switchName3 sit alongside imgId1 to imgId3; nothing in this class links a
     * name to an image id.
     */
    private String switchName1;
    private String switchName2;
    private String switchName3;
    /**
     * groupName and groupKind are independent; setting one neither changes nor checks the other.
     */
    private String groupName;
    private int groupKind;
    private int lockFlag;
    private int timerFlag;
    private int nightMode;
    private int greenMode;
    /**
     * imgUrl and imgId are kept apart from the numbered imgId1 to imgId3, and no setter fills them
     * together.
     */
    private String imgUrl;
    private String imgId;
    private String imgId1;
    private String imgId2;
    private String imgId3;

    public String getImgId1() {
        return imgId1;
    }

    public void setImgId1(String imgId1) {
        this.imgId1 = imgId1;
    }

    public String getImgId2() {
        return imgId2;
    }

    public void setImgId2(String imgId2) {
        this.imgId2 = imgId2;
    }

    public String getImgId3() {
        return imgId3;
    }

    public void setImgId3(String imgId3) {
        this.imgId3 = imgId3;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public String getSwitchMac() {
        return switchMac;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }

    public int getSwitchKind() {
        return switchKind;
    }

    public void setSwitchKind(int switchKind) {
        this.switchKind = switchKind;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getSwitchValue() {
        return switchValue;
    }

    public void setSwitchValue(int switchValue) {
        this.switchValue = switchValue;
    }

    public int getPushFlag() {
        return pushFlag;
    }

    public void setPushFlag(int pushFlag) {
        this.pushFlag = pushFlag;
    }

    public String getSwitchName1() {
        return switchName1;
    }

    public void setSwitchName1(String switchName1) {
        this.switchName1 = switchName1;
    }

    public String getSwitchName2() {
        return switchName2;
    }

    public void setSwitchName2(String switchName2) {
        this.switchName2 = switchName2;
    }

    public String getSwitchName3() {
        return switchName3;
    }

    public void setSwitchName3(String switchName3) {
        this.switchName3 = switchName3;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupKind() {
        return groupKind;
    }

    public void setGroupKind(int groupKind) {
        this.groupKind = groupKind;
    }

    public int getLockFlag() {
        return lockFlag;
    }

    public void setLockFlag(int lockFlag) {
        this.lockFlag = lockFlag;
    }

    public int getTimerFlag() {
        return timerFlag;
    }

    public void setTimerFlag(int timerFlag) {
        this.timerFlag = timerFlag;
    }

    public int getNightMode() {
        return nightMode;
    }

    public void setNightMode(int nightMode) {
        this.nightMode = nightMode;
    }

    public int getGreenMode() {
        return greenMode;
    }

    public void setGreenMode(int greenMode) {
        this.greenMode = greenMode;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
