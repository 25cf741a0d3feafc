/*
 * Holds one device's battery readings keyed by mac: temperature, total voltage and three
 * per-position voltages, each split into an integer byte and a decimal byte, plus two enable
 * bytes. Values are raw bytes; nothing here combines an integer part with its decimal part. It
 * does not implement Serializable.
 */
package com.oblator.model;

public class NewSolarState {
    private String mac;
    /**
     * Java bytes are signed, so a raw value above 127 reads back negative; mask with 0xFF before
     * any unsigned use.
     */
    private byte aTmpInt;                      //电池温度整数
    private byte aTmpDec;                      //电池温度小数
    private byte voInt;                        //总电压整数
    private byte voDec;                        //总电压小数
    /**
     * The Dec fields for positions 1 to 3 pair with the Int field of the same number.
     */
    private byte vcInt1;                       //1位电压整数
    private byte vcDec1;
    private byte vcInt2;                       //2位电压整数
    private byte vcDec2;
    private byte vcInt3;                       //3位电压整数
    private byte vcDec3;
    private byte vAEnable;                     //电流通道使能
    private byte vcEnable;                     //电压通道使能

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * The lower-case a after get keeps the JavaBeans property name equal to the field aTmpInt;
     * renaming to getATmpInt would make the introspected property ATmpInt.
     */
    public byte getaTmpInt() {
        return aTmpInt;
    }

    public void setaTmpInt(byte aTmpInt) {
        this.aTmpInt = aTmpInt;
    }

    public byte getaTmpDec() {
        return aTmpDec;
    }

    public void setaTmpDec(byte aTmpDec) {
        this.aTmpDec = aTmpDec;
    }

    public byte getVoInt() {
        return voInt;
    }

    public void setVoInt(byte voInt) {
        this.voInt = voInt;
    }

    public byte getVoDec() {
        return voDec;
    }

    public void setVoDec(byte voDec) {
        this.voDec = voDec;
    }

    public byte getVcInt1() {
        return vcInt1;
    }

    public void setVcInt1(byte vcInt1) {
        this.vcInt1 = vcInt1;
    }

    public byte getVcDec1() {
        return vcDec1;
    }

    public void setVcDec1(byte vcDec1) {
        this.vcDec1 = vcDec1;
    }

    public byte getVcInt2() {
        return vcInt2;
    }

    public void setVcInt2(byte vcInt2) {
        this.vcInt2 = vcInt2;
    }

    public byte getVcDec2() {

        return vcDec2;
    }

    public void setVcDec2(byte vcDec2) {
        this.vcDec2 = vcDec2;
    }

    public byte getVcInt3() {
        return vcInt3;
    }

    public void setVcInt3(byte vcInt3) {
        this.vcInt3 = vcInt3;
    }

    public byte getVcDec3() {
        return vcDec3;
    }

    public void setVcDec3(byte vcDec3) {
        this.vcDec3 = vcDec3;
    }

    public byte getVcEnable() {
        return vcEnable;
    }

    public void setVcEnable(byte vcEnable) {
        this.vcEnable = vcEnable;
    }

    public byte getvAEnable() {
        return vAEnable;
    }

    public void setvAEnable(byte vAEnable) {
        this.vAEnable = vAEnable;
    }
}
