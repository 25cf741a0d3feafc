/*
 * Holds the four texts of one list row as a plain Serializable bean; each text is null until set
 * and is stored as given, with no formatting.
 */
package com.oblator.model;

/**
 * One row of the lock/alarm record lists: title, centre text and the two bottom texts.
 */
public class LockCommonBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * One field per text slot of the row, read back by its getter unchanged.
     */
    private String title;
    private String center;
    private String botLeft;
    private String botRight;

    public LockCommonBean() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCenter() {
        return center;
    }

    public void setCenter(String center) {
        this.center = center;
    }

    public String getBotLeft() {
        return botLeft;
    }

    public void setBotLeft(String botLeft) {
        this.botLeft = botLeft;
    }

    public String getBotRight() {
        return botRight;
    }

    public void setBotRight(String botRight) {
        this.botRight = botRight;
    }
}
