/*
 * Describes one scene as a name, an image URL, an image id and a list of JSSceneDetail entries,
 * each giving a switchMac, switchKind and switchValue. sceneList is stored and returned by
 * reference and is null until setSceneList runs.
 */
package com.oblator.smartlivingcore.model;

import java.io.Serializable;
import java.util.List;

public class JSScene implements Serializable{

    /**
     * sceneName : String
     * imgUrl : String
     * sceneList : [{"switchMac":"String","switchKind":0,"switchValue":0}]
     * imgId : String
     */

    private String sceneName;
    private String imgUrl;
    private List<JSSceneDetail> sceneList;
    private String imgId;

    public String getImgId() {
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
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

    public List<JSSceneDetail> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<JSSceneDetail> sceneList) {
        this.sceneList = sceneList;
    }
}
