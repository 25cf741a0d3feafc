/*
 * Holds one row of the SNIFFER_DB table as a plain bean. The constructor takes every column at
 * once, in the order id, type, bssid, utcTime, rssi, channel, deviceMac, organization, name, and
 * each column then has its own getter and setter. All column values are boxed types, so any of
 * them, the id included, can be null. The DAO session sits in a transient field set through
 * setDaoSession, so Java serialization leaves it out.
 */
package iot.espressif.esp32.db.entity;

import iot.espressif.esp32.dao.DaoSession;

/**
 * greenDAO entity of table SNIFFER_DB: a sniffed Wi-Fi frame record (type, bssid, time, rssi, channel, device MAC, vendor, name).
 */
public class Sniffer {
    /**
     * Boxed Long, so null is a valid key value here, unlike the primitive long id of User2.
     */
    private Long id;
    private Integer type;
    private String bssid;
    private Long utcTime;
    private Integer rssi;
    private Integer channel;
    private String deviceMac;
    private String organization;
    private String name;
    private transient DaoSession daoSession;

    /**
     * Argument order must match the field list above; the values are stored as given, with no
     * checks.
     */
    public Sniffer(Long id, Integer type, String bssid, Long utcTime, Integer rssi, Integer channel, String deviceMac, String organization, String name) {
        this.id = id;
        this.type = type;
        this.bssid = bssid;
        this.utcTime = utcTime;
        this.rssi = rssi;
        this.channel = channel;
        this.deviceMac = deviceMac;
        this.organization = organization;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public Long getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(Long utcTime) {
        this.utcTime = utcTime;
    }

    public Integer getRssi() {
        return rssi;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
