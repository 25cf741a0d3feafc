/*
 * Holds one switch's settings and state as a plain Serializable value object with no database
 * mapping. Every field is read and written only through its getter and setter, and the short
 * constructor fills just the MAC and five int state fields. Nothing here checks or converts
 * values, so each int and String is kept exactly as passed. Fields that are never set stay at
 * their Java defaults of 0, false or null.
 */
package com.oblator.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field makes bytes written under the old shape fail to deserialize.
 */
@SuppressWarnings("serial")
public class RSSwitchInfo implements Serializable{

 private boolean isHost = false;
 
 private int custom1;
 private int custom2;
 /**
  * This is an int, not a boolean, so whatever number the caller stores is kept as is and readers
  * compare it to a value rather than testing truth.
  */
 private int isOnLine;
 
 private String imgUrl1;
 private String imgUrl2;
 private String imgUrl3;
 
 private String temp;
 
 private String power;
 
 private String serverIp;
 
 private String hostId;
 
 private int panId;
 
 private String imgId;
 
 /**
  * These image ids are Strings, while the image-id fields of Switch are ints, so moving values
  * between the two classes needs an explicit conversion.
  */
 private String imgId1;
 private String imgId2;
 private String imgId3;
 
 private String imgUrl;
 
 private String switchName1;
 private String switchName2;
 private String switchName3;
 private int switchKind;
 private String switchMac;
 private int lockFlag;
 private int timerFlag;
 private int switchValue;
 private int greenMode;
 private int nightMode;

 public RSSwitchInfo() {
  super();
 }

 /**
  * Only the MAC and the lock, timer, value, green and night fields are set here. Names, images,
  * host data and online state stay null, 0 or false until their setters are called.
  */
 public RSSwitchInfo(String switchMac, 
   int lockFlag, int timerFlag, int switchValue, int greenMode, int nightMode) {
   super();
   this.switchMac = switchMac;
   this.lockFlag = lockFlag;
   this.timerFlag = timerFlag;
   this.switchValue = switchValue;
   this.greenMode = greenMode;
   this.nightMode = nightMode;
 }

 /**
  * The isHost/setHost pair follows the JavaBeans boolean pattern, so bean-based tools see a
  * property named host, not isHost.
  */
 public boolean isHost() {
  return isHost;
 }

 public void setHost(boolean isHost) {
  this.isHost = isHost;
 }

 public int getCustom1() {
  return custom1;
 }

 /**
  * The parameter is named custom but the method writes custom1; setCustom2 below does the same for
  * custom2.
  */
 public void setCustom1(int custom) {
  this.custom1 = custom;
 }

 public int getCustom2() {
  return custom2;
 }

 public void setCustom2(int custom) {
  this.custom2 = custom;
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

 public String getTemp() {
  return temp;
 }

 public void setTemp(String temp) {
  this.temp = temp;
 }

 public String getPower() {
  return power;
 }

 public void setPower(String power) {
  this.power = power;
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

 public void setSwitchMac(String switchMac) {
  this.switchMac = switchMac;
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

 /**
  * Returns the stored int unchanged; it is 0 until setIsOnLine is called.
  */
 public int getIsOnLine() {
  return isOnLine;
 }

 public void setIsOnLine(int isOnLine) {
  this.isOnLine = isOnLine;
 }
}
