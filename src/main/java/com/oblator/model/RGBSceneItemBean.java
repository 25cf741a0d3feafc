/*
 * Holds a picture resource id and a title for one scene tile, filled by the two-argument
 * constructor or the setters and read back through the getters.
 */
package com.oblator.model;

/**
 * A preset RGB scene tile: picture resource and title.
 */
public class RGBSceneItemBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int imgId;
    private String text;

    /**
     * The no-argument constructor leaves imgId at 0 and text null until the setters run.
     */
    public RGBSceneItemBean() {
    }

    public RGBSceneItemBean(int imgId, String text) {
        this.imgId = imgId;
        this.text = text;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
