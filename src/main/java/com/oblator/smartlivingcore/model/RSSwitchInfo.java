/*
 * Serializable data holder for one switch: image ids and URL, names for up to three buttons, the
 * switch MAC address and five int state flags, plus a button count and an online marker. The
 * six-argument constructor fills only switchMac and the five state ints (lockFlag, timerFlag,
 * switchValue, greenMode, nightMode). Images, names, switchKind and isOnLine stay null or 0 until
 * their setters run. Getters and setters pass values straight through with no range or null
 * checks, so any int or string is accepted.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;

public class RSSwitchInfo implements Serializable {
	/**
	 * imgId : 排湖
	 * imgId1 : 花园
	 * imgId2 : 厨房
	 * imgId3 : 厕所
	 * imgUrl : 图片的URL地址
	 * switchName1 : 按。1名称
	 * switchName2 : 按钮2名称
	 * switchName3 : 按钮3名称
	 * switchKind : 按钮数量
	 * switchMac : 开关的mac地址
	 * lockFlag : 密码锁，值为1时为密码锁定状态。
	 * timerFlag : 当值为1时定时器打开，0时定时器关闭
	 * switchValue : 该值不为0时开关是打开的，否则开关是关闭的。
	 * greenMode : 值为1时绿色模式打开，0时关闭
	 * nightMode : 编写时表示夜间模式，获得消息处理时表示故障代码
	 * isOnLine : 0:不在线，非零：在线
	 * 
	 * */
	private String imgId;
	/**
	 * These three ids and imgUrl are only ever set through their setters; neither constructor
	 * touches them.
	 */
	private String imgId1;
	private String imgId2;
	private String imgId3;
	private String imgUrl;
	private String switchName1;
	private String switchName2;
	private String switchName3;
	/**
	 * Stored as given; nothing in the class ties this count to how many switchName fields are
	 * non-null.
	 */
	private int switchKind;
	private String switchMac;
	private int lockFlag;
	private int timerFlag;
	private int switchValue;
	private int greenMode;
	private int nightMode;
	/**
	 * Neither constructor sets this, so it reads 0 until setIsOnLine is called.
	 */
	private int isOnLine;
	/**
	 * switchKind, isOnLine, the names and the images keep their defaults here; callers that need
	 * them must use the setters afterwards.
	 */
	public RSSwitchInfo(String switchMac, int lockFlag, int timerFlag,int switchValue, int greenMode, int nightMode) {
		super();
		this.switchMac = switchMac;
		this.lockFlag = lockFlag;
		this.timerFlag = timerFlag;
		this.switchValue = switchValue;
		this.greenMode = greenMode;
		this.nightMode = nightMode;
	}
	/**
	 * Leaves every field at its default (null for strings, 0 for ints), so all values come from
	 * setters.
	 */
	public RSSwitchInfo() {
	}
	public String getImgId() {
		return imgId;
	}
	public void setImgId(String imgId) {
		this.imgId = imgId;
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
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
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
	public int getSwitchKind() {
		return switchKind;
	}
	public void setSwitchKind(int switchKind) {
		this.switchKind = switchKind;
	}
	public String getSwitchMac() {
		return switchMac;
	}
	/**
	 * The value passed as swiuchMac replaces switchMac with no format check.
	 */
	public void setSwitchMac(String swiuchMac) {
		this.switchMac = swiuchMac;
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
	public int getSwitchValue() {
		return switchValue;
	}
	public void setSwitchValue(int switchValue) {
		this.switchValue = switchValue;
	}
	public int getGreenMode() {
		return greenMode;
	}
	public void setGreenMode(int greenMode) {
		this.greenMode = greenMode;
	}
	public int getNightMode() {
		return nightMode;
	}
	public void setNightMode(int nightMode) {
		this.nightMode = nightMode;
	}
	public int getIsOnLine() {
		return isOnLine;
	}
	public void setIsOnLine(int isOnLine) {
		this.isOnLine = isOnLine;
	}
	
	
}
