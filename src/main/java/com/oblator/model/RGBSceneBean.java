/*
 * Holds one RGB scene step, a timing part and a colour part, and encodes it as a hex string.
 * getFormatResult converts unitTime, changeTime and unitMode to at least two hex digits each, then
 * h, s, v, wb and ct to at least four, and joins them in that order. type is kept but never
 * encoded.
 */
package com.oblator.model;

public class RGBSceneBean {
    private int type;
    private int changeTime;                 /**颜色渐变时间*/
    private int unitTime;                   /**颜色保持时间*/
    private int unitMode;
    private int h;
    private int s;
    private int v;
    private int wb;
    private int ct;

    /**
     * The constructor takes changeTime before unitTime, while getFormatResult writes unitTime
     * first; match arguments by name, not by encoded position.
     */
    public RGBSceneBean(int type, int changeTime, int unitTime, int unitMode, int h, int s, int v, int wb, int ct) {
        this.type = type;
        this.changeTime = changeTime;
        this.unitTime = unitTime;
        this.unitMode = unitMode;
        this.s = s;
        this.h = h;
        this.v = v;
        this.wb = wb;
        this.ct = ct;
    }

    /**
     * Overwrites all nine fields with the constructor's argument order, so one instance can be
     * reused for a new step.
     */
    public void setAll(int type, int changeTime, int unitTime, int unitMode, int h, int s, int v, int wb, int ct) {
        this.type = type;
        this.changeTime = changeTime;
        this.unitTime = unitTime;
        this.unitMode = unitMode;
        this.s = s;
        this.h = h;
        this.v = v;
        this.wb = wb;
        this.ct = ct;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setChangeTime(int changeTime) {
        this.changeTime = changeTime;
    }

    public void setUnitTime(int unitTime) {
        this.unitTime = unitTime;
    }

    public void setUnitMode(int unitMode) {
        this.unitMode = unitMode;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setS(int s) {
        this.s = s;
    }

    public void setV(int v) {
        this.v = v;
    }

    public void setWb(int wb) {
        this.wb = wb;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }

    public int getType() {
        return type;
    }

    public int getChangeTime() {
        return changeTime;
    }

    public int getUnitTime() {
        return unitTime;
    }

    public int getUnitMode() {
        return unitMode;
    }

    public int getH() {
        return h;
    }

    public int getS() {
        return s;
    }

    public int getV() {
        return v;
    }

    public int getWb() {
        return wb;
    }

    public int getCt() {
        return ct;
    }

    /**
     * Example: unitTime 5, changeTime 10, unitMode 1, h 360, s 100, v 100, wb 0, ct 0 gives 05,
     * 0a, 01, 0168, 0064, 0064, 0000 and 0000 joined with no separators, 26 lowercase hex
     * characters. Widths are minimums: 256 in unitTime gives 100, and a negative value gives eight
     * digits such as ffffffff, which shifts every later field.
     */
    public String getFormatResult() {
        String result;
        String unitTimeStr = formatHex2String(unitTime);
        String changeTimeStr = formatHex2String(changeTime);
        String unitMdStr = formatHex2String(unitMode);
        String hStr = formatHexString(h);
        String sStr = formatHexString(s);
        String vStr = formatHexString(v);
        String wbStr = formatHexString(wb);
        String ctStr = formatHexString(ct);

        result = unitTimeStr+changeTimeStr+unitMdStr+hStr+sStr+vStr+wbStr+ctStr;

        return result;
    }

    /**转为至少四位的十六进制字符串*/
    private String formatHexString(int x) {
        // Pads by length: 360 gives 168, padded to 0168; 0 gives 0, padded to 0000; five or more
        // digits pass unchanged.
        String result = Integer.toHexString(x);

        if (result == null) {
            return result;
        }

        int len = result.length();
        if (len >= 4) {
            return result;
        } else if (len == 3) {
            result = "0" + result;
            return result;
        } else if (len == 2) {
            result = "00" + result;
            return result;
        } else if (len == 1) {
            result = "000" + result;
            return result;
        } else {
            return result;
        }
    }
    /**转为至少两位的十六进制字符串*/
    private String formatHex2String(int x) {
        // Only a one-digit result is padded: 10 gives a, returned as 0a, while 300 gives 12c and
        // stays three digits.
        String result = Integer.toHexString(x);

        if (result == null) {
            return result;
        }

        int len = result.length();

        if (len == 1) {
            result = "0" + result;
            return result;
        }
        return result;
    }
}
