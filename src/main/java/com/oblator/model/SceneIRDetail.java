/*
 * Maps one entry of oblator_ir_scenes through xUtils, tying a scene name and switch MAC to irKind,
 * irName, irValue, irLocate and a long time column. The six-argument constructor leaves time at 0
 * and isSelect false, so a caller that needs a time must call setTime before saving.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "oblator_ir_scenes")
public class SceneIRDetail {

 //---不需要数据库的
 private boolean isSelect;

 /**
  * This is a long column that stays 0 unless setTime writes it.
  */
 @Column(name = "time")
 private long time;

 /**
  * The database generates this key on insert. There is a getter but no setter, so only the ORM
  * writes it.
  */
 @Column(name = "sr_id", autoGen = true, isId = true)
 private int srId;
 
 /**
  * The field and its accessors use the spelling scenenName while the column is scene_name, so
  * queries by column name must use scene_name.
  */
 @Column(name = "scene_name")
 private String scenenName;
 
 @Column(name = "ir_kind")
 private int irKind;
 
 @Column(name = "ir_name")
 private String irName;
 
 @Column(name = "ir_value")
 private String irValue;
 
 @Column(name = "ir_locate")
 private String irLocate;

 @Column(name = "switch_mac")
 private String switchMac;

 public long getTime() {
  return time;
 }
 public void setTime(long time) {
  this.time = time;
 }

 public boolean isSelect() {
  return isSelect;
 }

 public void setSelect(boolean isSelect) {
  this.isSelect = isSelect;
 }

 public int getIrKind() {
  return irKind;
 }

 public void setIrKind(int irKind) {
  this.irKind = irKind;
 }

 public int getSrId() {
  return srId;
 }
 
 public SceneIRDetail() {
  super();
 }

 public String getScenenName() {
  return scenenName;
 }

 public void setScenenName(String scenenName) {
  this.scenenName = scenenName;
 }
 
 public String getIrName() {
  return irName;
 }

 public void setIrName(String irName) {
  this.irName = irName;
 }

 public String getSwitchMac() {
  return switchMac;
 }

 public void setSwitchMac(String switchMac) {
  this.switchMac = switchMac;
 }

 public SceneIRDetail(String scenenName, int irKind, String irName,
   String irValue, String irLocate, String switchMac) {
  super();
  this.scenenName = scenenName;
  this.irKind = irKind;
  this.irName = irName;
  this.irValue = irValue;
  this.irLocate = irLocate;
  this.switchMac = switchMac;
 }

 public String getIrValue() {
  return irValue;
 }

 public void setIrValue(String irValue) {
  this.irValue = irValue;
 }

 public String getIrLocate() {
  return irLocate;
 }

 public void setIrLocate(String irLocate) {
  this.irLocate = irLocate;
 }
}
