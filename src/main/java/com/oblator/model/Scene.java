/*
 * Describes one scene row for the xUtils table declared below, holding its server id, name, image
 * references and two int flags. Only fields marked @Column are stored, so count lives only in
 * memory. The two-argument constructor sets just the name and image id.
 */
package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Persisted by xUtils into oblator_scene_2. Renaming the table or any column name leaves rows
 * stored under the old names unread.
 */
@Table(name = "oblator_scene_2")
public class Scene {
    
 /**
  * The database assigns this key on insert. The class has no getter or setter for it, so code
  * outside the ORM cannot read a scene's local id.
  */
 @Column(autoGen = true, isId = true, name = "scene_id")
 private int sceneId;

 @Column(name = "scene_server_id")
 private long sceneServerId;
 
 @Column(name = "img_url")
 private String imgUrl;
 
 @Column(name = "scene_name")
 private String sceneName;
 
 @Column(name = "img_id")
 private int imgId;
 
 @Column(name = "need_update")
 private int needUpdate;
 
 @Column(name = "show_in_home")
 private int showHomeFlag;
 
 @Column(name = "c_img_path")
 private String templeImgPath;
 
 private int count;
 
 /**
  * Kept as a single String column, and this class imposes no format on its content.
  */
 @Column(name = "old_scene_names")
 private String oldNames;

 public long getSceneServerId() {
  return sceneServerId;
 }

 public void setSceneServerId(long sceneServerId) {
  this.sceneServerId = sceneServerId;
 }

 public String getOldNames() {
  return oldNames;
 }

 public void setOldNames(String oldNames) {
  this.oldNames = oldNames;
 }

 public int getCount() {
  return count;
 }

 public void setCount(int count) {
  this.count = count;
 }

 public Scene() {
  super();
 }

 public Scene(String sceneName, int imgId) {
  super();
  this.sceneName = sceneName;
  this.imgId = imgId;
 }

 public int getNeedUpdate() {
  return needUpdate;
 }

 public void setNeedUpdate(int needUpdate) {
  this.needUpdate = needUpdate;
 }

 public int getShowHomeFlag() {
  return showHomeFlag;
 }

 public void setShowHomeFlag(int showHomeFlag) {
  this.showHomeFlag = showHomeFlag;
 }

 public String getTempleImgPath() {
  return templeImgPath;
 }

 public void setTempleImgPath(String templeImgPath) {
  this.templeImgPath = templeImgPath;
 }

 public String getImgUrl() {
  return imgUrl;
 }

 public void setImgUrl(String imgUrl) {
  this.imgUrl = imgUrl;
 }

 public String getSceneName() {
  return sceneName;
 }

 public void setSceneName(String sceneName) {
  this.sceneName = sceneName;
 }

 public int getImgId() {
  return imgId;
 }

 public void setImgId(int imgId) {
  this.imgId = imgId;
 }
}
