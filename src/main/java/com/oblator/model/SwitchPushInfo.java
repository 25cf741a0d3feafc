/*
 * Maps one row of push_oblator_new through xUtils, holding a switch MAC, regDate, start and end
 * time, weeksStr and two int flags. The dates, times and weeksStr are plain Strings, so this class
 * neither parses nor checks their format.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "push_oblator_new")
public class SwitchPushInfo {

 /**
  * Because autoGen is false, the database does not assign this key, and the seven-argument
  * constructor leaves it at 0. setPushId must give each row a distinct id before saving, or the
  * rows collide on key 0.
  */
 @Column(autoGen = false, isId = true, name = "push_id")
 private int pushId;
 
 @Column(name = "switch_mac")
 private String switchMac;

 /**
  * This value and the time fields below are kept as text, so ordering or comparing them in the
  * table compares strings, not times.
  */
 @Column(name = "reg_date")
 private String regDate; 

 @Column(name = "start_time")
 private String startTime;

 @Column(name = "end_time")
 private String endTime;

 @Column(name = "weeks_str")
 private String weeksStr;
 
 @Column(name = "push_flag")
 private int pushFlag;
 
 @Column(name = "recycle_flag")
 private int recycleFlag;

  
 public SwitchPushInfo() {
  super();
 }

 public SwitchPushInfo(String switchMac, String regDate, String startTime,
   String endTime, String weeksStr, int pushFlag, int recycleFlag) {
  super();
  this.switchMac = switchMac;
  this.regDate = regDate;
  this.startTime = startTime;
  this.endTime = endTime;
  this.weeksStr = weeksStr;
  this.pushFlag = pushFlag;
  this.recycleFlag = recycleFlag;
 }
 
 public int getPushId() {
  return pushId;
 }

 public void setPushId(int pushId) {
  this.pushId = pushId;
 }

 public String getSwitchMac() {
  return switchMac;
 }

 public void setSwitchMac(String switchMac) {
  this.switchMac = switchMac;
 }

 public String getRegDate() {
  return regDate;
 }

 public void setRegDate(String regDate) {
  this.regDate = regDate;
 }

 public String getStartTime() {
  return startTime;
 }

 public void setStartTime(String startTime) {
  this.startTime = startTime;
 }

 public String getEndTime() {
  return endTime;
 }

 public void setEndTime(String endTime) {
  this.endTime = endTime;
 }

 public String getWeeksStr() {
  return weeksStr;
 }

 public void setWeeksStr(String weeksStr) {
  this.weeksStr = weeksStr;
 }

 public int getPushFlag() {
  return pushFlag;
 }

 public void setPushFlag(int pushFlag) {
  this.pushFlag = pushFlag;
 }

 public int getRecycleFlag() {
  return recycleFlag;
 }

 public void setRecycleFlag(int recycleFlag) {
  this.recycleFlag = recycleFlag;
 }

}
