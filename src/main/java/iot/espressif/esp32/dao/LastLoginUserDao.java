/*
 * Maps LastLoginUser entities to the two-column LAST_LOGIN_USER_DB table for greenDAO. createTable
 * and dropTable manage the schema, the bindValues overloads write an entity's fields into a
 * statement in column order, and the readEntity methods rebuild or refresh entities from a cursor
 * row starting at a given offset. Every one of these methods depends on the same column positions,
 * so a schema change must be applied to all of them together.
 */
package iot.espressif.esp32.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import iot.espressif.esp32.db.entity.LastLoginUser;

/**
 * DAO for table "LAST_LOGIN_USER_DB".
*/
public class LastLoginUserDao extends org.greenrobot.greendao.AbstractDao<LastLoginUser, Long> {

    /**
     * Set once in the constructor so attachEntity can hand this session to each entity it
     * attaches.
     */
    private DaoSession daoSession;

    public LastLoginUserDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LAST_LOGIN_USER_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL );"); // 1: user_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LAST_LOGIN_USER_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LastLoginUser entity) {
        stmt.clearBindings();
        // The id is always bound, so a row keeps the id the entity already carries instead of
        // getting one from SQLite; bind positions start at 1 while cursor offsets start at 0.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
    }

    @Override
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, LastLoginUser entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getUserId());
    }

    @Override
    protected final Long updateKeyAfterInsert(LastLoginUser entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite rowId equals the stored id, so writing it
        // back keeps the entity and its row in step.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public final LastLoginUser readEntity(Cursor cursor, int offset) {
        LastLoginUser entity = new LastLoginUser(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // user_id
        );
        return entity;
    }

    @Override
    public final Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    protected final void attachEntity(LastLoginUser entity) {
        super.attachEntity(entity);
        entity.setDaoSession(daoSession);
    }

    @Override
    protected final void readEntity(Cursor cursor, LastLoginUser entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
    }

    @Override
    public final Long getKey(LastLoginUser entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public final boolean hasKey(LastLoginUser entity) {
        // The id column is NOT NULL and always bound, so key presence is not checked here and any
        // call ends in this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
