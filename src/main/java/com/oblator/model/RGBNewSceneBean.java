/*
 * Groups one RGB scene: its id, style, speed and group number with a list of per-step
 * RGBSceneDetailBean entries. Fields are set through the single constructor or the setters, with
 * no checks.
 */
package com.oblator.model;

import java.util.ArrayList;

public class RGBNewSceneBean {
    private int sceneId;                                    //场景的id号
    private int style;                                      //场景样式
    private int speed;                                      //场景速度
    private int group;                                      //场景组Id
    private ArrayList<RGBSceneDetailBean> rgbInfos;          //场景参数列表


    /**
     * Keeps the list reference it is given, not a copy, so later changes to the caller's list show
     * through getRgbInfos; a null list is stored as null. No no-argument constructor exists.
     */
    public RGBNewSceneBean(int sceneId, int style, int speed, int group, ArrayList<RGBSceneDetailBean> rgbInfos) {
        this.sceneId = sceneId;
        this.style = style;
        this.speed = speed;
        this.group = group;
        this.rgbInfos = rgbInfos;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public ArrayList<RGBSceneDetailBean> getRgbInfos() {
        return rgbInfos;
    }

    public void setRgbInfos(ArrayList<RGBSceneDetailBean> rgbInfos) {
        this.rgbInfos = rgbInfos;
    }
}
