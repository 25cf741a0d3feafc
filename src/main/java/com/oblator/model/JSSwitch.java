/*
 * Serializable bean holding one switch device's record: owner id, gateway address fields, mac,
 * kind, online and value states, push flag, an unnumbered plus three numbered image id and image
 * url slots, three name slots, grouping, version, power and mode flags. Accessors do no validation
 * and derive nothing, so any int or String, including null, is accepted. Int fields read 0 and
 * String fields read null until set. No serialVersionUID is declared, so Java computes one from
 * the class shape, and adding, removing or retyping a field changes it and stops older serialized
 * copies from loading.
 */
package com.oblator.model;

import java.io.Serializable;

public class JSSwitch implements Serializable {

    private String adminId;                         //用户id
    /**
     * imgId is separate from imgId1 to imgId3, and nothing in the class ties any id to an imgUrl
     * field; keep any such pairing where the values are set.
     */
    private String imgId;
    private String imgId1;
    private String imgId2;
    private String imgId3;

    /**
     * serverIp, hostId and panId are stored independently; the class never checks that they
     * describe the same gateway.
     */
    private String serverIp;
    private String hostId;
    /**
     * Unlike hostId this is an int, so an unset panId reads 0 and cannot be told apart from a
     * gateway numbered 0.
     */
    private int panId;                             //设备所属网关
    private String switchMac;                      //开关mac
    private int switchKind;                        //开关种类
    /**
     * switchState and switchValue are separate ints; setting one never changes the other.
     */
    private int switchState;                       //开关在线离线
    private int switchValue;                       //开关状态
    private int pushFlag;                          //推送标志符

    /**
     * imgUrl and imgUrl1 to imgUrl3 are plain strings; no format is checked.
     */
    private String imgUrl;
    private String imgUrl1;
    private String imgUrl2;
    private String imgUrl3;
    /**
     * Plain int with no increment or comparison logic here; callers set it directly.
     */
    private int version;

    /**
     * The three name slots are independent; a slot never set stays null, not an empty string.
     */
    private String switchName1;                    //开关名称
    private String switchName2;
    private String switchName3;

    private String groupName;                      //组名
    /**
     * Nothing in this class sorts or compares by groupKind; it is only stored.
     */
    private int groupKind;                         //排序依据

    /**
     * No unit or range is enforced; any int is stored.
     */
    private int power;
    private int lockFlag;                         //开关是否锁定
    private int timerFlag;                        //定时
    private int nightMode;                        //夜间模式
    private int greenMode;                        //节能模式


    public int getPower() {
        return power;
    }

    public String getAdminId() {
        return adminId;
    }

    public void setAdminId(String adminId) {
        this.adminId = adminId;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getImgUrl1() {
        return imgUrl1;
    }

    public void setImgUrl1(String imgUrl1) {
        this.imgUrl1 = imgUrl1;
    }

    public String getImgUrl2() {
        return imgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        this.imgUrl2 = imgUrl2;
    }

    public String getImgUrl3() {
        return imgUrl3;
    }

    public void setImgUrl3(String imgUrl3) {
        this.imgUrl3 = imgUrl3;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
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
