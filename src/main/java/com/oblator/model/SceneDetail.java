/*
 * Maps one row of oblator_scene_detail through xUtils, pairing a switch MAC and a scene name with
 * that switch's kind and value. A row points at its scene by the name string, not by a numeric id.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "oblator_scene_detail")
public class SceneDetail {

 /**
  * Despite the column name scene_id, this is this table's own generated key. It has no getter and
  * is separate from the key in Scene.
  */
 @Column(autoGen = true, isId = true, name = "scene_id")
 private int sceneId;

 @Column(name = "switch_mac")
 private String switchMac;
 
 @Column(name = "scene_name")
 private String sceneName;
 
 @Column(name = "switch_kind")
 private int switchKind;
 
 @Column(name = "switch_value")
 private int switchValue;
  
 public SceneDetail() {
  super();
 }
 
 public SceneDetail(String switchMac, String sceneName, int switchKind,
   int switchValue) {
  super();
  this.switchMac = switchMac;
  this.sceneName = sceneName;
  this.switchKind = switchKind;
  this.switchValue = switchValue;
 }

 public String getSwitchMac() {
  return switchMac;
 }

 public void setSwitchMac(String switchMac) {
  this.switchMac = switchMac;
 }

 public String getSceneName() {
  return sceneName;
 }

 public void setSceneName(String sceneName) {
  this.sceneName = sceneName;
 }


 public int getSwitchKind() {
  return switchKind;
 }

 public void setSwitchKind(int switchKind) {
  this.switchKind = switchKind;
 }

 public int getSwitchValue() {
  return switchValue;
 }

 public void setSwitchValue(int switchValue) {
  this.switchValue = switchValue;
 }
}
