/*
 * Holds one row of the USER_DB table: an account's email, key, name and password as given to the
 * constructor or setters, plus a transient DAO session set through setDaoSession.
 */
package iot.espressif.esp32.db.entity;

import iot.espressif.esp32.dao.DaoSession;

/**
 * greenDAO entity of table USER_DB: a mesh account (email, key, name, password).
 */
public class User2 {
    /**
     * Primitive long, unlike the Long ids of the other entities here, so the id can never be null
     * and both the constructor and setId need a number.
     */
    private long id;
    private String email;
    private String key;
    private String name;
    private String password;
    private transient DaoSession daoSession;

    public User2(long id, String email, String key, String name, String password) {
        this.id = id;
        this.email = email;
        this.key = key;
        this.name = name;
        this.password = password;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
