package com.oblator.model;

/**
 * One unlock method of a lock user: its name and number.
 */
public class LockItemBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private int number;

    public LockItemBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
