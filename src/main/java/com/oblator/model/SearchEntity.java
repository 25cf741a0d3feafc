package com.oblator.model;

/**
 * A host found during device search: its kind, number of devices and the MAC list text.
 */
public class SearchEntity implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int kind;
    private int num;
    private String macStrs;

    public SearchEntity() {
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getMacStrs() {
        return macStrs;
    }

    public void setMacStrs(String macStrs) {
        this.macStrs = macStrs;
    }
}
