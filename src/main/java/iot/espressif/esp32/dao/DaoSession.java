/*
 * Builds each DAO from its own copy of the template config and this session, then registers it
 * under its entity class, so the inherited session methods find it by entity.
 */
package iot.espressif.esp32.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import iot.espressif.esp32.db.entity.LastLoginUser;
import iot.espressif.esp32.db.entity.Operation;
import iot.espressif.esp32.db.entity.Scene2;
import iot.espressif.esp32.db.entity.Sniffer;
import iot.espressif.esp32.db.entity.User2;

/**
 * greenDAO session of the ESP32 database: builds one DAO per table from the given configs and
 * registers each for its entity class.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Scene2 is handled by SceneDao, and User2 by UserDao.
        registerDao(LastLoginUser.class, new LastLoginUserDao(config(daoConfigMap, LastLoginUserDao.class, type), this));
        registerDao(Operation.class, new OperationDao(config(daoConfigMap, OperationDao.class, type), this));
        registerDao(Scene2.class, new SceneDao(config(daoConfigMap, SceneDao.class, type), this));
        registerDao(Sniffer.class, new SnifferDao(config(daoConfigMap, SnifferDao.class, type), this));
        registerDao(User2.class, new UserDao(config(daoConfigMap, UserDao.class, type), this));
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning limits the identity scope set up below to this session rather than the shared
        // template; if a DAO class is missing from the map, get returns null and clone throws
        // NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // type decides whether, and how, this session caches entities by key.
        config.initIdentityScope(type);
        return config;
    }
}
