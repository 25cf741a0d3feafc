package iot.espressif.esp32.db.entity;

import iot.espressif.esp32.dao.DaoSession;

/**
 * greenDAO entity of table SCENE_DB: a mesh scene (name, icon, background).
 */
public class Scene2 {
    private Long id;
    private String name;
    private String icon;
    private String background;
    private transient DaoSession daoSession;

    public Scene2(Long id, String name, String icon, String background) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.background = background;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    /** Called by the DAO when the entity is attached to a session. */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
