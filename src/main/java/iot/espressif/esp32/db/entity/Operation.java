package iot.espressif.esp32.db.entity;

import iot.espressif.esp32.dao.DaoSession;

/**
 * greenDAO entity of table OPERATION_DB: an operation record (type, identity, time).
 */
public class Operation {
    private Long id;
    private String type;
    private String identity;
    private Long time;
    private transient DaoSession daoSession;

    public Operation(Long id, String type, String identity, Long time) {
        this.id = id;
        this.type = type;
        this.identity = identity;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
