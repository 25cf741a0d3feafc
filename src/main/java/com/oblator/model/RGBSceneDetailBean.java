/*
 * Holds one colour step as a Serializable bean. The five-argument constructor sets the channels in
 * the order r, g, b, cb, ct, and each channel also has its own setter.
 */
package com.oblator.model;

/**
 * One colour step of an RGB light scene: red, green, blue, cold-white brightness (cb) and colour
 * temperature (ct), each 0..255.
 */
public class RGBSceneDetailBean implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The range is not enforced: the constructor and setters store any int, negative or above 255
     * included.
     */
    private int r;
    private int g;
    private int b;
    private int cb;
    private int ct;

    public RGBSceneDetailBean() {
    }

    /**
     * Argument order matters, since all five are ints and a swap would still compile.
     */
    public RGBSceneDetailBean(int r, int g, int b, int cb, int ct) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.cb = cb;
        this.ct = ct;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public int getCb() {
        return cb;
    }

    public void setCb(int cb) {
        this.cb = cb;
    }

    public int getCt() {
        return ct;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }
}
