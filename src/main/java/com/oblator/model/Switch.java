/*
 * Describes one switch both for xUtils storage in n_oblator_switch and for Java serialization.
 * Fields marked @Column are saved and loaded; isHost, gangKind, sceneNeedRefresh and the three
 * isOn flags are not columns and exist only in memory. Several fields use the spelling Swtich or
 * capitalised names, but their column names are spelled normally, so column-based queries use
 * switch_mac, switch_kind and switch_state. The sixteen-argument constructor fills identity,
 * image, flag, name and group fields and leaves the rest at their defaults.
 */
package com.oblator.model;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * With no serialVersionUID declared, Java derives one from the class shape, so any change to the
 * fields or methods breaks reading objects that were serialized before the change.
 */
@SuppressWarnings("serial")
@Table(name = "n_oblator_switch")
public class Switch implements Serializable {
    
 private boolean isHost = false;
 /**
  * NightMode and GreenMode are stored as ints under night_mode and green_mode. The long
  * constructor does not set them, so they stay 0 until their setters run.
  */
 @Column(name = "night_mode")
 private int NightMode;                    
 
 @Column(name = "green_mode")
 private int GreenMode;
 
 /**
  * The database generates this key on insert. Unlike in Scene, a setter exists here, so whatever
  * value code writes is what the ORM treats as the row key.
  */
 @Column(autoGen = true, isId = true, name = "id")
 private int id;

 @Column(name = "permit")
 private int permit;  
 
 @Column(name = "version")
 private int version;  
 
 @Column(name = "custom_1")
 private int custom1;
 
 @Column(name = "need_update")
 private int needUpdate;  
 
 @Column(name="admin_id")
 private String adminId;
 
 @Column(name = "img_url1")
 private String imgUrl1;
 
 @Column(name = "img_url2")
 private String imgUrl2;
 
 @Column(name = "img_url3")
 private String imgUrl3;
 
 @Column(name = "temp")
 private String temp;
 
 @Column(name = "power")
 private String power;
 
 @Column(name = "server_ip")
 private String serverIp;
 
 @Column(name = "host_id")
 private String hostId;
 
 @Column(name = "pan_id")
 private int panId;
 
 /**
  * ImageKind and ImageId1 to ImageId3 use the same column names as the switch_image table, but
  * they live in this separate table, so saving a Switch writes only n_oblator_switch.
  */
 @Column(name = "image_kind")
 private int ImageKind;  

 @Column(name = "image_id_f")
 private int ImageId1;  
  
 @Column(name = "image_id_s")
 private int ImageId2;
  
 @Column(name = "image_id_t")
 private int ImageId3;
 
 @Column(name = "img_url")
 private String imgUrl;
 
 @Column(name = "c_img_path")
 private String templeImgPath;
 
 /**
  * ip and port are stored under switch_ip and switch_port; port defaults to 0, and the long
  * constructor never sets it.
  */
 @Column(name = "switch_ip")
 private String ip;
 @Column(name = "switch_port")
 private int port;

 /**
  * Other tables refer to a switch through a switch_mac string, but here it is an ordinary column
  * while id is the row key.
  */
 @Column(name = "switch_mac")
 private String SwtichMac;
 
 @Column(name = "switch_kind")
 private int SwtichKind;
 
 /**
  * This field has no annotation, so it is not a column; only setGangKind writes it, and it is
  * separate from SwtichKind.
  */
 private int gangKind;
 
 @Column(name = "switch_state")
 private int SwtichState;

 @Column(name = "lock_flag")
 private int LockFlag;
  
 @Column(name = "switch_value")
 private int SwitchValue;

 @Column(name = "timer_flag")
 private int TimerFlag;

 @Column(name = "push_flag")
 private int PushFlag;

 @Column(name = "switch_name_f")
 private String SwitchName1;

 @Column(name = "switch_name_s")
 private String SwitchName2;
 
 @Column(name = "switch_name_t")
 private String SwitchName3;
 
 @Column(name = "group_name")
 private String GroupName;
 
 @Column(name = "group_kind")
 private int GroupKind;

 /**
  * This flag is memory-only and stays false until setSceneNeedRefresh(true) is called.
  */
 private boolean sceneNeedRefresh = false;
  
 /**
  * These are three memory-only on/off flags, one for each isOnN/setOnN pair. isOn2 and isOn3 are
  * declared further down but behave the same way.
  */
 private boolean isOn1;
 public boolean isOn1() {
  return isOn1;
 }
 public void setOn1(boolean isOn1) {
  this.isOn1 = isOn1;
 }

 public boolean isOn2() {
  return isOn2;
 }

 public void setOn2(boolean isOn2) {
  this.isOn2 = isOn2;
 }

 public boolean isOn3() {
  return isOn3;
 }

 public void setOn3(boolean isOn3) {
  this.isOn3 = isOn3;
 }

 private boolean isOn2;
 private boolean isOn3;
 
 public Switch() {
  super();
 }

 /**
  * The isHost/setHost pair follows the JavaBeans boolean pattern, so bean tools expose it as a
  * property named host.
  */
 public boolean isHost() {
  return isHost;
 }

 public void setHost(boolean isHost) {
  this.isHost = isHost;
 }

 public String getAdminId() {
  return adminId;
 }

 public void setAdminId(String adminId) {
  this.adminId = adminId;
 }

 public int getPermit() {
  return permit;
 }

 public void setPermit(int permit) {
  this.permit = permit;
 }

 public int getVersion() {
  return version;
 }

 public void setVersion(int version) {
  this.version = version;
 }

 public int getCustom1() {
  return custom1;
 }

 public void setCustom1(int custom) {
  this.custom1 = custom;
 }

 public int getGangKind() {
  return gangKind;
 }

 public void setGangKind(int gangKind) {
  this.gangKind = gangKind;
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


 public int getNeedUpdate() {
    return needUpdate;
 }

 public void setNeedUpdate(int needUpdate) {
    this.needUpdate = needUpdate;
 }

public boolean isSceneNeedRefresh() {
  return sceneNeedRefresh;
 }

 public void setSceneNeedRefresh(boolean sceneNeedRefresh) {
  this.sceneNeedRefresh = sceneNeedRefresh;
 }

 public int getImageKind() {
  return ImageKind;
 }

 public void setImageKind(int imageKind) {
  ImageKind = imageKind;
 }

 public String getPower() {
  return power;
 }

 public void setPower(String power) {
  this.power = power;
 }

 public String getTemp() {
  return temp;
 }

 public void setTemp(String temp) {
  this.temp = temp;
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

 public String getImgUrl() {
  return imgUrl;
 }
 
 public String getTempleImgPath() {
  return templeImgPath;
 }

 public void setTempleImgPath(String templeImgPath) {
  this.templeImgPath = templeImgPath;
 }

 public void setImgUrl(String imgUrl) {
  this.imgUrl = imgUrl;
 }

 public String getIp() {
  return ip;
 }

 public void setIp(String ip) {
  this.ip = ip;
 }

 public int getPort() {
  return port;
 }

 public void setPort(int port) {
  this.port = port;
 }

 public String getSwtichMac() {
  return SwtichMac;
 }

 public void setSwtichMac(String switchMac) {
  SwtichMac = switchMac;
 }

 public int getSwtichKind() {
  return SwtichKind;
 }

 public void setSwtichKind(int switchKind) {
  SwtichKind = switchKind;
 }

 public int getImageId1() {
  return ImageId1;
 }

 public void setImageId1(int imageId1) {
  ImageId1 = imageId1;
 }

 public int getImageId2() {
  return ImageId2;
 }

 public void setImageId2(int imageId2) {
  ImageId2 = imageId2;
 }

 public int getImageId3() {
  return ImageId3;
 }

 public void setImageId3(int imageId3) {
  ImageId3 = imageId3;
 }

 public int getSwtichState() {
  return SwtichState;
 }

 public void setSwtichState(int switchState) {
  SwtichState = switchState;
 }

 /**
  * Despite the is prefix, this returns the stored int, so callers compare it to a number;
  * isTimerFlag and isPushFlag below work the same way.
  */
 public int isLockFlag() {
  return LockFlag;
 }

 public void setLockFlag(int lockFlag) {
  LockFlag = lockFlag;
 }

 public int getSwitchValue() {
  return SwitchValue;
 }

 public void setSwitchValue(int switchValue) {
  SwitchValue = switchValue;
 }

 public int isTimerFlag() {
  return TimerFlag;
 }

 public void setTimerFlag(int timerFlag) {
  TimerFlag = timerFlag;
 }

 public int isPushFlag() {
  return PushFlag;
 }

 public void setPushFlag(int pushFlag) {
  PushFlag = pushFlag;
 }

 public String getSwitchName1() {
  return SwitchName1;
 }

 public void setSwitchName1(String switchName1) {
  SwitchName1 = switchName1;
 }

 public String getSwitchName2() {
  return SwitchName2;
 }

 public void setSwitchName2(String switchName2) {
  SwitchName2 = switchName2;
 }

 public String getSwitchName3() {
  return SwitchName3;
 }

 public void setSwitchName3(String switchName3) {
  SwitchName3 = switchName3;
 }

 public String getGroupName() {
  return GroupName;
 }

 public void setGroupName(String groupName) {
  GroupName = groupName;
 }

 public int getGroupKind() {
  return GroupKind;
 }

 public void setGroupKind(int groupKind) {
  GroupKind = groupKind;
 }

 public int getGreenMode() {
  return GreenMode;
 }

 public void setGreenMode(int greenMode) {
  GreenMode = greenMode;
 }

 public int getNightMode() {
  return NightMode;
 }

 public void setNightMode(int nightMode) {
  NightMode = nightMode;
 }

 public int getId() {
  return id;
 }

 public void setId(int id) {
  this.id = id;
 }

 /**
  * Fills sixteen fields in the order given. id, port, version, permit, custom1, needUpdate, the
  * image URLs and the other extra fields keep their defaults. Each parameter shadows the field
  * with the same capitalised name, which is why every assignment goes through this.
  */
 public Switch(String SwtichMac, int SwtichKind, String ip,
   int ImageId1, int ImageId2,
   int ImageId3, int SwtichState, int LockFlag,
   int SwitchValue, int TimerFlag, int PushFlag,
   String SwitchName1, String SwitchName2, String SwitchName3,
   String GroupName, int GroupKind) {
  super();
  this.SwtichMac = SwtichMac;
  this.SwtichKind = SwtichKind;
  this.ip = ip;
  this.ImageId1 = ImageId1;
  this.ImageId2 = ImageId2;
  this.ImageId3 = ImageId3;
  this.SwtichState = SwtichState;
  this.LockFlag = LockFlag;
  this.SwitchValue = SwitchValue;
  this.TimerFlag = TimerFlag;
  this.PushFlag = PushFlag;
  this.SwitchName1 = SwitchName1;
  this.SwitchName2 = SwitchName2;
  this.SwitchName3 = SwitchName3;
  this.GroupName = GroupName;
  this.GroupKind = GroupKind;
 }
}
