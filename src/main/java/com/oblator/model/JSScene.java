/*
 * Holds one scene as a Serializable bean: its id, names, picture reference, home-page flag and a
 * list of JSSceneDetail entries. Getters and setters pass values straight through, and every field
 * stays 0 or null until it is set.
 */
package com.oblator.model;

/**
 * A scene as sent to and read from the cloud (fastjson): name, old name on rename, picture, home-
 * page flag and its device details.
 */
public class JSScene implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private long sceneId;
    private String sceneName;
    private String oldName;
    private String imgUrl;
    private String imgId;
    /**
     * Kept as an int; the class places no limit on its values.
     */
    private int showHomeFlag;
    /**
     * Null until setSceneList is called.
     */
    private java.util.List<JSSceneDetail> sceneList;

    public JSScene() {
    }

    public long getSceneId() {
        return sceneId;
    }

    public void setSceneId(long sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getOldName() {
        return oldName;
    }

    public void setOldName(String oldName) {
        this.oldName = oldName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public int getShowHomeFlag() {
        return showHomeFlag;
    }

    public void setShowHomeFlag(int showHomeFlag) {
        this.showHomeFlag = showHomeFlag;
    }

    /**
     * Returns the stored list itself, not a copy, so changing it changes this scene.
     */
    public java.util.List<JSSceneDetail> getSceneList() {
        return sceneList;
    }

    public void setSceneList(java.util.List<JSSceneDetail> sceneList) {
        this.sceneList = sceneList;
    }
}
