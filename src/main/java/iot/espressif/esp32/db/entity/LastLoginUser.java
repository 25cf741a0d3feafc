package iot.espressif.esp32.db.entity;

import iot.espressif.esp32.dao.DaoSession;

/**
 * greenDAO entity of table LAST_LOGIN_USER_DB: which stored user logged in last.
 */
public class LastLoginUser {
    private long id;
    private long userId;
    private transient DaoSession daoSession;

    public LastLoginUser(long id, long userId) {
        this.id = id;
        this.userId = userId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
