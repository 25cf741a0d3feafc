package com.oblator.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A network an L8 host was configured for, kept in the local database (primary key: the network
 * name); the Wi-Fi password is stored encrypted as hex.
 */
@Table(name = "L8NetInfoPP")
public class L8NetInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    @Column(name = "name", isId = true, autoGen = false)
    private String name;
    @Column(name = "wifi")
    private String wifi;
    @Column(name = "bssid")
    private String bssid;
    @Column(name = "pwd")
    private String pwd;

    public L8NetInfo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWifi() {
        return wifi;
    }

    public void setWifi(String wifi) {
        this.wifi = wifi;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
