/*
 * Holds the price settings of one switch, keyed by switchMac, as a plain Serializable bean that
 * stores whatever its setters are given, with no checks or conversions.
 */
package com.oblator.model;

/**
 * Electricity prices of one energy switch: normal price, special price and its start/stop times
 * (hour in the last two digits).
 */
public class ElecSwitchPriceInfo implements java.io.Serializable {
    /**
     * Fixed stream id that Java serialization compares when an instance is read back.
     */
    private static final long serialVersionUID = 1L;

    private String switchMac;
    private double price;
    private double sprice;
    /**
     * Times are plain numbers; no check ties startTime to endTime or limits their range.
     */
    private long startTime;
    private long endTime;

    public ElecSwitchPriceInfo() {
    }

    public String getSwitchMac() {
        return switchMac;
    }

    public void setSwitchMac(String switchMac) {
        this.switchMac = switchMac;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getSprice() {
        return sprice;
    }

    public void setSprice(double sprice) {
        this.sprice = sprice;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
